/*
 * Shows a paged, refreshable list of order records for one user. initViews picks the request path
 * from the current member's type and sets the adapter, page size and response type. onBindView
 * reads the userId argument, which addExtraParams adds to every request. Loaded pages replace or
 * extend the adapter's items, and an error shows an empty-state message only when nothing is
 * listed.
 */
package com.zendemex.ws.ui.order

import android.os.Bundle
import android.view.View
import app.common.AppConstants
import app.util2.init
import com.zendemex.base.BaseRefreshWithFooterFragment2
import com.zendemex.base.bean.ListBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.ws.adapter.OrderListAdapter
import com.zendemex.ws.bean.DrOrderListBean
import app.http.task.BaseTask
import kotlinx.android.synthetic.main.activity_infomaction_list.*

class CaseDetailListFragment : BaseRefreshWithFooterFragment2<ListBean<DrOrderListBean>>() {

    // Holds "-1" until onBindView copies the "userId" argument set by newInstance.
    private var userId: String = "-1"

    companion object {
        fun newInstance(userId: String) =
            CaseDetailListFragment().apply {
                arguments = Bundle().apply {
                    putString("userId", userId)
                }
            }
    }


    override fun initLayout(): Int {
        return R.layout.activity_infomaction_list
    }

    override fun initViews() {
        val member = CurrentData.user().memberBean
        // A member whose type equals AppConstants.STATUS_ZERO gets doctor records; every other
        // type gets listener records.
        this.requestPath =
            if (member.type == AppConstants.STATUS_ZERO) "/zendemex/doctor/getDoctorRecordOrder" else "/zendemex/doctor/getListenerRecordOrder"
        mAdapter = OrderListAdapter(mActivity)
        this.pageSize = 10
        this.responseType = ListTypeToken().type
    }

    override fun onNoNetwork() {
        autoclearanimation.clearViews()
        // The retry empties the adapter before calling onRequestData(true), so old rows are not
        // kept.
        autoclearanimation.showNetworkError {
            mAdapter.clear()
            mAdapter.notifyDataSetChanged()
            onRequestData(true)
        }
    }

    override fun onBindView(v: View) {
        super.onBindView(v)
        autoclearanimation.showLoading()
        userId = arguments?.getString("userId")!!
        recy_list.init(mActivity, mAdapter)
    }

    override fun addExtraParams(formTask: BaseTask<*>) {
        super.addExtraParams(formTask)
        formTask.addParams("userId", userId)
    }

    override fun showItems(list: List<ListBean<DrOrderListBean>>) {
        autoclearanimation.clearViews()
        // With refreshing true the page replaces the current items; otherwise it is appended.
        mAdapter.setOrAppendItems(refreshing, list)
    }

    override fun showError(msg: String?) {
        // An error after rows are shown leaves the list as it is.
        if (mAdapter.itemCount == 0) {
            autoclearanimation.showEmptyContent("暂时没有订单")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
