/*
 * Lists article results for a search keyword, fetched in pages from the shared home-search path.
 * initConfig sets the path, adapter, page size and response type. addParamsByPage narrows the
 * search to articles, and requestOK and requestError switch between showing the list and an empty
 * or error view. Tapping an item opens its scheme through UrlRouter.
 */
package com.zendemex.health.ui.search

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.zendemex.base.network.FormTask
import com.zendemex.health.R
import com.zendemex.health.adapter.UniversityAdapter
import com.zendemex.health.bean.UniversityFeedBean

import app.util2.UrlRouter

import kotlinx.android.synthetic.main.fragment_base_list.*

class ArticleSearchFragment() : BaseSearchRefreshFragment<UniversityFeedBean.ListBean>() {

    // Stores the keyword that the inherited request code sends. The no-argument constructor leaves
    // keyword at its inherited value.
    constructor(keyWord: String) : this() {
        keyword = keyWord
    }

    override fun initLayout(): Int = R.layout.fragment_base_list

    override fun onSetListener(v: View) {
        super.onSetListener(v)
        // Each tap routes to the scheme of the item at the tapped position.
        baseAdapter.setOnItemClickListener(recy_list
        ) { itemId, view, position ->
            UrlRouter.getInstance().openUrl(
                mContext, baseAdapter.getPostionData(position).scheme
            )
        }

    }

    // The response type describes the full wrapped response, so each page can be parsed into
    // UniversityFeedBean.ListBean items.
    override fun initConfig() {
        path = "/zendemex/app/homeSearch"
        baseAdapter = UniversityAdapter(false, true)
        pageSize = 10
        pagedMode = true
        totalMode = false
        responseType = ArticleSearchResultType().type
    }

    override fun netWorkError() {
        autoclearanimation.clearViews()
        // Retry empties the adapter and then calls onRequestData(true).
        autoclearanimation.showNetworkError(View.OnClickListener {
            baseAdapter.clear()
            baseAdapter.notifyDataSetChanged()
            onRequestData(true)
        })
    }

    override fun addParamsByPage(formTask: FormTask<*>?) {
        super.addParamsByPage(formTask)
        // The psychological search uses the same path with value "4", so this parameter alone
        // picks articles.
        formTask?.addParams("homeSearchType", "2")
    }

    override fun initView(v: View) {
        super.initView(v)
        recy_list.layoutManager = LinearLayoutManager(mActivity)
        recy_list.adapter = baseAdapter
        // The loading view stays until requestOK or requestError clears it.
        autoclearanimation.showLoading()
    }

    override fun requestOK(list: MutableList<UniversityFeedBean.ListBean>?) {
        recy_list.visibility = View.VISIBLE
        autoclearanimation.clearViews()
        // The refreshing flag is passed through so updateItems can decide between replacing the
        // list and appending to it.
        baseAdapter.updateItems(refreshing, list)
    }

    override fun requestError(msg: String?) {
        autoclearanimation.clearViews()
        // The empty message only appears when no items are loaded, so a failed later page keeps
        // the results already shown.
        if (!baseAdapter.hasItems()) {
            recy_list.visibility = View.GONE
            autoclearanimation.showEmptyContent("未搜索到相关内容")
        }
    }
}
