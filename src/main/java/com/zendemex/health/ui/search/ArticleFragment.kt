/*
 * Shows search results as a paged list, requested from the home search path that all four search
 * fragments share, with homeSearchType 2 added to each page request. initConfig sets the path, the
 * page settings, the adapter and the response type. initView attaches that same baseAdapter to
 * recy_list and starts the loading animation. Each request callback first ends that animation,
 * then fills the adapter, shows the empty-content message, or shows an error view whose retry
 * empties the list and asks again. Tapping a row opens the row's scheme through UrlRouter.
 */
package com.zendemex.health.ui.search

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.recycler.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.network.FormTask
import com.zendemex.health.R
import com.zendemex.health.adapter.UniversityAdapter
import com.zendemex.health.bean.UniversityFeedBean
import app.util2.UrlRouter
import kotlinx.android.synthetic.main.fragment_base_list.*

class ArticleFragment : BaseSearchRefreshFragment<UniversityFeedBean.ListBean>{

    constructor():super()

    // The keyword is assigned only after the base constructor has finished, so code inside that
    // constructor cannot see it yet.
    constructor(keyWord: String):super(){
        keyword = keyWord
    }

    override fun initConfig() {
        path = "/zendemex/app/homeSearch"
        baseAdapter = UniversityAdapter(false,true)
        pageSize = 10
        pagedMode = true
        totalMode = false
        // An anonymous TypeToken subclass keeps the whole nested generic type at runtime, which a
        // plain class literal would lose to erasure.
        responseType = object :TypeToken<ResponseBean<ResponseDataBeanInt<UniversityFeedBean.ListBean>>>(){}.type
    }

    override fun initView(v: View) {
        super.initView(v)
        recy_list.layoutManager = LinearLayoutManager(mActivity)
        recy_list.adapter = baseAdapter
        autoclearanimation.showLoadingAnim()
    }

    override fun onSetListener(v: View) {
        super.onSetListener(v)

        baseAdapter.setOnItemClickListener(recy_list,object : OnItemClickListener{
            override fun onItemClick(type: Int, v: View?, position: Int) {
                // The row is cast to UniversityFeedBean.ListBean, so the adapter must hold only
                // that type, or the cast throws.
                UrlRouter.getInstance().openUrl(context, (baseAdapter.getPostionData(position) as UniversityFeedBean.ListBean).scheme)
            }
        })
    }

    override fun addParamsByPage(it: FormTask<*>?) {
        super.addParamsByPage(it)
        // This value, added after the base parameters, is what sets this fragment's request apart
        // from the sibling fragments that use the same path.
        it?.addParams("homeSearchType","2")
    }

    override fun requestOK(list: MutableList<UniversityFeedBean.ListBean>?) {
        autoclearanimation.clearLoadingAnim()
        // The page is passed along with isFirstPage, so the adapter decides how it combines with
        // rows already shown.
        baseAdapter.setList(isFirstPage,list)
    }

    override fun requestError(msg: String?) {
        autoclearanimation.clearLoadingAnim()
        autoclearanimation.showEmptyContent("未搜索到相关内容")
    }

    override fun netWorkError() {
        autoclearanimation.clearLoadingAnim()
        autoclearanimation.showError({
            baseAdapter.clear()
            baseAdapter.notifyDataSetChanged()
            // The rows are cleared and the adapter notified before onRequestData(true) runs, so
            // stale results are not shown during the retry.
            onRequestData(true)
        })
    }

    override fun initLayout() = R.layout.fragment_base_list
}
