/*
 * Shows search results as a paged list of CmsAlbumBean rows, requested from the shared home search
 * path with homeSearchType 6. initConfig fills baseAdapter with a SchoolCourseAdapter. initView
 * attaches that adapter to recy_list and starts the loading animation. Tapping a row either routes
 * its scheme through UrlRouter or starts SchoolDetailActivity with the row's id and title. The
 * request callbacks fill the list, show the empty-content message, or offer a retry that starts
 * from an empty list.
 */
package com.zendemex.health.ui.search

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.recycler.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.network.FormTask
import app.health.util.StringUtils
import com.zendemex.health.R
import com.zendemex.health.adapter.SchoolCourseAdapter
import com.zendemex.health.bean.CmsAlbumBean
import com.zendemex.health.ui.home.school.SchoolDetailActivity
import app.util2.UrlRouter
import kotlinx.android.synthetic.main.fragment_base_list.*

class SchoolSearchFragment() : BaseSearchRefreshFragment<CmsAlbumBean>() {

    // This constructor first delegates to the no-argument primary constructor and then sets
    // keyword, so keyword is not set while the base constructor runs.
    constructor(keyWord: String):this(){
        keyword = keyWord
    }

    override fun initConfig() {
        path = "/zendemex/app/homeSearch"
        baseAdapter = SchoolCourseAdapter()
        pageSize = 10
        pagedMode = true
        totalMode = false
        // The anonymous TypeToken subclass keeps the full nested generic type, which a class
        // literal would lose at runtime.
        responseType = object :TypeToken<ResponseBean<ResponseDataBeanInt<CmsAlbumBean>>>(){}.type
    }

    override fun initView(v: View) {
        super.initView(v)
        recy_list.layoutManager = LinearLayoutManager(mActivity)
        recy_list.adapter = baseAdapter
        autoclearanimation.showLoadingAnim()
    }

    override fun onSetListener(v: View) {
        super.onSetListener(v)
        baseAdapter.setOnItemClickListener(recy_list,object :OnItemClickListener{
            override fun onItemClick(type: Int, v: View?, position: Int) {
                // An item with a non-empty scheme opens through UrlRouter. Otherwise it opens
                // SchoolDetailActivity directly.
                if (StringUtils.isNotEmpty((baseAdapter.getPostionData(position) as CmsAlbumBean).scheme))
                    // getPostionData is read and cast to CmsAlbumBean again for each field used,
                    // and the cast throws if the row is another type.
                    UrlRouter.getInstance().openUrl(activity,(baseAdapter.getPostionData(position) as CmsAlbumBean).scheme)
                else{
                    // The extras are the row's id under "albumId" and its title under "title",
                    // both read from the same position.
                    val intent = Intent(activity, SchoolDetailActivity::class.java)
                    intent.putExtra("albumId",(baseAdapter.getPostionData(position)as CmsAlbumBean).id)
                    intent.putExtra("title",(baseAdapter.getPostionData(position)as CmsAlbumBean).title)
                    startActivity(intent)
                }
            }
        })
    }

    override fun addParamsByPage(it: FormTask<*>?) {
        super.addParamsByPage(it)
        // Only this value separates the request from the sibling fragments on the same path.
        it?.addParams("homeSearchType","6")
    }

    override fun requestOK(list: MutableList<CmsAlbumBean>?) {
        autoclearanimation.clearViews()
        // clearViews runs before the page reaches baseAdapter along with isFirstPage.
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
            // The adapter is emptied and notified first, so onRequestData(true) fills a blank
            // list.
            onRequestData(true)
        })
    }

    override fun initLayout() = R.layout.fragment_base_list
}
