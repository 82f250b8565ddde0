/*
 * Loads the consultant's services for one status and hands every edit to the hosting
 * MyConsultServiceListActivity, which does the request. refresh() replaces the adapter's items,
 * reports the count to the activity for the tab title and shows or hides the empty view. The
 * activity calls refresh() on its pages after a change.
 */
package com.zendemex.ws.ui.me

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.http.task.ParsedTask
import app.util2.init
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.BaseFragment
import com.zendemex.health.R
import com.zendemex.ws.adapter.MyConsultServiceAdapter
import com.zendemex.ws.bean.MyConsultServiceParser
import com.zendemex.ws.ui.service.EditServiceActivity

/**
 * One page of MyConsultServiceListActivity: the consultant's services with the given status
 * (1 on sale, 0 in the warehouse). Edits go through the activity, which refreshes both pages.
 */
class MyConsultServiceListFragment() : BaseFragment() {

    /**
     * Status goes into the arguments, not a field, because Android recreates fragments through the
     * no-argument constructor and only the arguments survive that.
     */
    constructor(status: Int) : this() {
        arguments = Bundle().apply { putInt("status", status) }
    }

    /**
     * Read on first use; with no arguments or no "status" key it falls back to 1.
     */
    private val status: Int by lazy { arguments?.getInt("status", 1) ?: 1 }

    /**
     * Only status 1 gives the IN_SERVICE mode; any other value, 0 included, gives IN_WAREHOUSE.
     */
    private val mAdapter by lazy {
        MyConsultServiceAdapter(
            mActivity,
            if (status == 1) MyConsultServiceAdapter.IN_SERVICE else MyConsultServiceAdapter.IN_WAREHOUSE
        )
    }

    override fun initLayout(): Int = R.layout.fragment_my_consult_service_list

    override fun initView(v: View) {
        v.findViewById<RecyclerView>(R.id.recycler_list).init(mActivity, mAdapter)
        mAdapter.setOnItemChildClick(object : MyConsultServiceAdapter.OnItemChildClickListener {
            private val host get() = activity as MyConsultServiceListActivity

            override fun onDeleteService(position: Int, serviceId: Long) =
                host.deleteServiceData(position, serviceId)

            override fun onEditService(serviceId: Long) = EditServiceActivity.start(host, serviceId)

            // Each callback fills only the argument its action changes and passes -1 in the
            // others.
            override fun onShelfChange(serviceId: Long, status: Int) =
                host.updateServiceData(serviceId, status, -1, -1)

            override fun onMoveService(
                originServiceId: Long,
                originListOrder: Int,
                targetServiceId: Long,
                targetListOrder: Int
            ) = host.updateServiceData(originServiceId, -1, -1, originListOrder, targetServiceId, targetListOrder)

            override fun onTopChange(serviceId: Long, top: Int) =
                host.updateServiceData(serviceId, -1, top, -1)
        })
    }

    override fun onRequestData(initial: Boolean) {
        refresh()
    }

    /**
     * A null response is treated as an empty list: no items, count 0, and the empty view shown.
     */
    fun refresh() {
        val task = ParsedTask<List<MyConsultServiceParser>>(
            "/zendemex/Consultant/getMyServiceItemList",
            object : TypeToken<ResponseBean<List<MyConsultServiceParser>>>() {}.type
        )
        task.addParams("status", status.toString())
        // Added to the fragment's disposables, so the request's lifetime is tied to them.
        disposables.add(HttpTool.start(task, object : Response<List<MyConsultServiceParser>> {
            override fun onSuccess(data: List<MyConsultServiceParser>?) {
                mAdapter.setItems(data ?: emptyList())
                (activity as? MyConsultServiceListActivity)?.setTitleSize(status, data?.size ?: 0)
                view?.findViewById<TextView>(R.id.tv_not_data)?.visibility =
                    if (data.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }))
    }
}
