/*
 * Shows search results as a paged list of ConsultationListBean rows, requested from the shared
 * home search path with homeSearchType 3. initConfig builds mAdapter as a ConsultationAdapter that
 * also receives a fixed label string. initView attaches mAdapter to recy_list and starts the
 * loading animation. The callbacks then hand each page to mAdapter, show the empty-content
 * message, or show an error view whose retry action empties mAdapter and requests again.
 */
package com.zendemex.health.ui.search

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.network.FormTask
import com.zendemex.health.R
import com.zendemex.health.adapter.ConsultationAdapter
import com.zendemex.health.bean.ConsultationListBean
import kotlinx.android.synthetic.main.fragment_base_list.*

class ConsultSearchFragment : BaseSearchRefreshFragment<ConsultationListBean>{

    constructor():super()

    constructor(keyWord: String):super(){
        // The keyword is set after the base constructor returns, so that constructor cannot read
        // it.
        keyword = keyWord
    }

    override fun initConfig() {
        path = "/zendemex/app/homeSearch"
        // This fragment uses mAdapter rather than baseAdapter. The adapter is built from
        // mActivity, so mActivity must already be set when initConfig runs.
        mAdapter = ConsultationAdapter(mActivity, "搜索-咨询解惑")
        pageSize = 10
        pagedMode = true
        totalMode = false
        responseType = object : TypeToken<ResponseBean<ResponseDataBeanInt<ConsultationListBean>>>() {}.type
    }

    override fun initView(v: View) {
        super.initView(v)
        recy_list.layoutManager = LinearLayoutManager(mActivity)
        recy_list.adapter = mAdapter
        autoclearanimation.showLoadingAnim()
    }

    override fun addParamsByPage(it: FormTask<*>?) {
        super.addParamsByPage(it)
        // This value is the only parameter added here, and it tells this request apart from its
        // siblings on the same path.
        it?.addParams("homeSearchType", "3")
    }

    override fun requestOK(list: MutableList<ConsultationListBean>?) {
        autoclearanimation.clearViews()
        // clearViews runs before mAdapter gets the page, and isFirstPage tells the adapter whether
        // this is the first page.
        mAdapter.setList(isFirstPage, list)
    }

    override fun requestError(msg: String?) {
        autoclearanimation.clearLoadingAnim()
        autoclearanimation.showEmptyContent("未搜索到相关内容")
    }

    override fun netWorkError() {
        autoclearanimation.clearLoadingAnim()
        autoclearanimation.showError({
            // The retry action empties mAdapter and then calls onRequestData(true) for a fresh
            // request.
            mAdapter.clear()
            onRequestData(true)
        })
    }

    override fun initLayout() = R.layout.fragment_base_list
}
