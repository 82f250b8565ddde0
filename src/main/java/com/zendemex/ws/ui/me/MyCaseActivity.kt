/*
 * Lists the current user's recommended cases on top of the IRefreshActivity2 paging base.
 * initConfig() picks the endpoint, adapter, page size and Gson response type. The request
 * callbacks then either fill the adapter or show an empty-content message.
 */
package com.zendemex.ws.ui.me

import com.ixrorel.basic.recycler.LinearLayoutManager
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.base.IRefreshActivity2
import com.zendemex.ws.adapter.MyCaseAdapter
import com.zendemex.ws.bean.CaseEntity
import app.common.AppConstants
import kotlinx.android.synthetic.main.activity_base_list.*

class MyCaseActivity:IRefreshActivity2<CaseEntity>() {
    override fun netWorkError() {
        autoclearanimation.clearViews()
        // The empty message appears only when nothing is loaded, so a failed request keeps items
        // already shown.
        if (mAdapter.itemCount==0){
            autoclearanimation.showEmptyContent("暂时没有内容")
        }
    }

    override fun requestOK(list: MutableList<CaseEntity>?) {
        autoclearanimation.clearViews()
        // The base class's refreshing flag is passed along so the adapter can tell a refresh apart
        // from a further page.
        mAdapter.setOrAppendItems(refreshing,list)
    }

    override fun requestError(msg: String?) {
        autoclearanimation.clearViews()
        if (mAdapter.itemCount==0){
            autoclearanimation.showEmptyContent("暂时没有内容")
        }
    }
    override fun initConfig() {
        // doctors and listeners load their recommended cases from different endpoints
        path = if(CurrentData.user().memberBean.type == AppConstants.STATUS_ZERO) "/zendemex/doctor/getDoctorMyRecommend" else "/zendemex/doctor/getListenerMyRecommend"
        mAdapter = MyCaseAdapter(this)
        pageSize = 10
        // The subclass keeps the generic arguments that erasure would otherwise drop.
        responseType = CaseResponseType().type
    }

    override fun initView() {
        super.initView()
        toolbar.setTitle("我的个案")
        recy_list.adapter=mAdapter
        recy_list.layoutManager= LinearLayoutManager(this)
        refreshLayout.setEnableLoadMore(false)
        autoclearanimation.showLoading()
    }

    override fun initLayout(): Int {
        return R.layout.activity_base_list
    }


}
