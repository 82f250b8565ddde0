/*
 * Configures the paged list base class for one order status. initViews sets the path, adapter,
 * page size and response type the base class uses. addExtraParams adds the status to every page
 * request. The show and error callbacks first clear the loading view. The empty text then appears
 * only when no order is listed.
 */
package com.zendemex.ws.ui.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.http.task.BaseTask
import app.util2.UrlRouter
import app.util2.init
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.BaseRefreshWithFooterFragment2
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.ws.adapter.NewOrderListAdapter
import com.zendemex.ws.bean.NewDrOrderListBean

/**
 * One page of the consultant's order tab (NewOrderFragment): the orders in one status
 * (NewOrderFragment.STATUS_*, "-1" for all), paged from the server.
 */
class NewOrderListFragment() :
    BaseRefreshWithFooterFragment2<NewDrOrderListBean>() {

    /**
     * Kept in the arguments so a recreated fragment keeps its status.
     */
    constructor(orderStatus: String) : this() {
        arguments = Bundle().apply { putString("orderStatus", orderStatus) }
    }

    /**
     * Missing arguments fall back to STATUS_ALL.
     */
    private val orderStatus: String by lazy { arguments?.getString("orderStatus") ?: NewOrderFragment.STATUS_ALL }

    override fun getLayoutId(): Int = R.layout.activity_infomaction_list

    override fun initViews() {
        requestPath = "/zendemex/Consultant/getConsultOrderList"
        mAdapter = NewOrderListAdapter(mActivity)
        // Ten orders per request.
        pageSize = 10
        responseType = object : TypeToken<ResponseBean<ResponseDataBeanInt<NewDrOrderListBean>>>() {}.type
    }

    private fun emptyView() =
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)

    override fun onBindView(v: View) {
        super.onBindView(v)
        // The loading view stays until showItems, showError or onNoNetwork clears it.
        emptyView().showLoading()
        requireView().findViewById<RecyclerView>(R.id.recy_list).init(mActivity, mAdapter)
        (mAdapter as NewOrderListAdapter).apply {
            inWaitRoom { UrlRouter.getInstance().openUrl(mContext, it.scheme) }
            // The adapter's refresh callback reloads through the same path as a pull to refresh.
            setRefresh { onRequestData(true) }
        }
    }

    override fun addExtraParams(formTask: BaseTask<*>) {
        super.addExtraParams(formTask)
        formTask.addParams("orderStatus", orderStatus)
    }

    override fun showItems(list: List<NewDrOrderListBean>) {
        emptyView().clearViews()
        // refreshing replaces the list; otherwise the page is appended to the orders already
        // shown.
        mAdapter.setOrAppendItems(refreshing, list)
    }

    override fun showError(s: String?) {
        emptyView().clearViews()
        // Only an empty adapter gets the empty text, so a failed later page leaves the orders
        // already loaded.
        if (mAdapter.itemCount == 0) emptyView().showEmptyContent("暂时没有订单")
    }

    override fun onNoNetwork() {
        emptyView().clearViews()
        if (mAdapter.itemCount == 0) emptyView().showEmptyContent("暂时没有订单")
    }
}
