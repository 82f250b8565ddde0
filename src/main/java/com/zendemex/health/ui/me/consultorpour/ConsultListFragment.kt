/*
 * Loads and shows the user's consult orders page by page in a refreshable list, filtered by the
 * channelId and start values that newInstance stores in the arguments. The base fragment drives
 * each request: initConfig sets the path, page size and response type, addPageParams adds the two
 * filters, and requestOK or requestError render the result. After the first successful load, every
 * resume and several EventBus events reload the list. When start is 2, an RxTimer shared with the
 * adapter gets one expiry value per item.
 */
package com.zendemex.health.ui.me.consultorpour

import app.http.task.BaseTask
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zendemex.base.BaseRefreshWithFooterFragment
import com.zendemex.base.bean.ResponseDataBeanInt
import app.common.AppConstants
import com.zendemex.base.network.FormTask
import app.http.task.ParsedTask
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.adapter.ConsultListAdapter
import com.zendemex.health.bean.ConsultListEntity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.event.ConsultOrderChangeEvent
import com.zendemex.health.dialog.ConfirmDialog
import com.zendemex.health.handler.GlobalHandler
import app.listener2.DismissListener
import app.push.config.PushConstants.PushFlags
import com.zendemex.health.utils.RxTimer
import app.util2.UrlRouter
import app.util2.init
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsultListFragment :
    BaseRefreshWithFooterFragment<ConsultListEntity>() {

    /**
     * Created in initConfig and handed to the adapter there; onDestroy cancels it.
     */
    private lateinit var rxTimer: RxTimer
    /**
     * Stays false until the first requestOK, so onResume does not start a second load while the
     * first one is still pending.
     */
    private var isFirstRequest = false
    /**
     * Falls back to an empty string when the argument is missing, and is sent as the orderStatus
     * parameter.
     */
    private val channelId: String by lazy { requireArguments().getString("channelId", "") }
    /**
     * Sent as the status parameter and given to the adapter; the value 2 also turns on the
     * countdown setup in requestOK.
     */
    val start: Int by lazy { requireArguments().getInt("start") }

    companion object {
        fun newInstance(channelId: String, position: Int): ConsultListFragment {
            val fragment = ConsultListFragment()
            fragment.arguments = Bundle().apply {
                putString("channelId", channelId)
                putInt("start", position)
            }
            return fragment
        }
    }

    /**
     * Its callbacks are removed in onDestroyView, so a pending inWaitRoom retry is dropped when
     * the view goes away.
     */
    private val mHandler by lazy {
        GlobalHandler<ConsultListFragment>(requireActivity().mainLooper, this)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConsultOrderChange(event: ConsultOrderChangeEvent) {
        // Only type 0 reloads the list; every other type is ignored.
        if (event.type == 0) {
            onRequestData(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rxTimer.cancel()
    }

    override fun onDestroyView() {
        mHandler.removeCallbacksAndMessages(null)
        // Matches the register call in initView, so a recreated view can register again without
        // EventBus rejecting a duplicate registration.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag is set by requestOK, so this reloads only after one load has succeeded.
        if (isFirstRequest) {
            onRequestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Each listed pair of type and payload reloads the list; any other combination leaves the
        // list unchanged.
        if (eventBusBean.type == 10010 && (eventBusBean.`object` == AppConstants.PAY_TYPE_THREE || eventBusBean.`object` == AppConstants.PAY_TYPE_FOUR)) {
            onRequestData(true)
        } else if (eventBusBean.type == 10014 && (eventBusBean.`object` == "1" || eventBusBean.`object` == "2")) {
            onRequestData(true)
        } else if (eventBusBean.type == 10017) {
            onRequestData(true)
        } else if (eventBusBean.type == 10012) {
            onRequestData(true)
        }
    }

    override fun initConfig() {
        rxTimer = RxTimer()
        requestPath = "/zendemex/consultOrder/getMyConsult"
        mAdapter =
            ConsultListAdapter(mActivity, start, rxTimer)
        pageSize = 10
        responseType = object : TypeToken<ResponseBean<ResponseDataBeanInt<ConsultListEntity>>>() {}
            .type
        wrappedResponse = false
    }

    override fun netWorkError() {
        // Removes the loading or empty overlay first, so only the error state is visible.
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .clearViews()
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .showNetworkError(View.OnClickListener {
                // The retry drops the current rows before reloading, so the list is rebuilt from
                // empty.
                mAdapter.clear()
                mAdapter.notifyDataSetChanged()
                onRequestData(true)
            })
    }

    override fun initView(v: View) {
        super.initView(v)
        EventBus.getDefault().register(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setBackgroundResource(R.color.color_f4f4f4)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recy_list)
        recyclerView.init(mActivity, mAdapter)
        (mAdapter as ConsultListAdapter).deleteOrder { orderId, pos ->
            ConfirmDialog(mActivity, "是否删除此订单？").run {
                // The delete request is sent from the dismiss listener, using the order id and
                // adapter position that the adapter passed in.
                show()
                setOnDismissListener(object : DismissListener {
                    override fun dismiss() {
                        deleteOrder(orderId, pos)
                    }
                })
            }
        }
        (mAdapter as ConsultListAdapter).inWaitRoom { url, channelId ->
            val isOpenNotification = PushFlags.enabled
            // If the flag is on, the link opens at once; otherwise inWaitRoom checks the flag one
            // more time before falling back to a toast.
            if (isOpenNotification) {
                UrlRouter.getInstance().openScheme(
                    requireActivity(),
                    url,
                    channelId, true
                )
            } else {
                inWaitRoom(url, channelId)
            }
        }

        // This loading state is cleared by requestOK or requestError.
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .showLoading()
    }

    // Shows the loading state, then retries opening the link after five seconds
    private fun inWaitRoom(url: String, channelId: Any?) {
        view?.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            ?.showLoading()
        mHandler.postDelayed(Runnable {
            view?.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                ?.clearViews()
            // There is a single retry: if the flag is still off after 5000 ms, a toast is shown
            // and nothing more is attempted.
            if (PushFlags.enabled) {
                UrlRouter.getInstance().openScheme(
                    requireActivity(),
                    url,
                    channelId, true
                )
            } else {
                UIToast.show(requireContext(), "网络不稳定，请切换网络重试")
            }
        }, 5000)
    }

    override fun addPageParams(basicTask: BaseTask<*>) {
        super.addPageParams(basicTask)
        // These are added after the base paging parameters: channelId goes out as orderStatus and
        // start as status.
        basicTask.addParams("orderStatus", channelId)
        basicTask.addParams("status", start.toString())
    }

    override fun requestOK(list: MutableList<ConsultListEntity>?) {
        isFirstRequest = true
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .clearViews()
        // The refreshing flag decides whether this page replaces the items or is appended to them.
        mAdapter.setOrAppendItems(refreshing, list)
        if (start == 2) {
            // The timestamps are rebuilt from every item after each page, one entry per item in
            // adapter order. Items whose ext.orderStatus is 1 get failureTime converted from
            // milliseconds to seconds, so 90000 becomes 90. All other items, including those with
            // a null ext, get Long.MAX_VALUE.
            rxTimer.clear()
            mAdapter.items.forEach {
                rxTimer.addTimestamp(
                    if (it?.ext?.orderStatus == 1) it.ext.failureTime / 1000L else Long.MAX_VALUE
                )
            }
            rxTimer.tickAdapter(mAdapter)
            // The timer subscription is tracked in the same disposables as the HTTP requests.
            disposables.add(rxTimer.subscription)
        }
    }

    override fun requestError(msg: String?) {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .clearViews()
        // The empty overlay appears only when there are no rows; a failure while rows are shown
        // keeps them on screen.
        if (mAdapter.itemCount == 0) {
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                .showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
        }
    }

    /**
     * Deletes one order on the server and removes the row at position when the call succeeds; on
     * failure the server message is shown and the list stays as it is.
     */
    private fun deleteOrder(orderId: String, position: Int) {
        val task =
            ParsedTask<Any>(
                "/zendemex/consultOrder/deleteOrder",
                object :
                    TypeToken<ResponseBean<Int>>() {}.type
            )
        task.run {
            addParams("orderId", orderId)
        }
        disposables.add(
            HttpTool.start(task, object : Response<Any> {
                override fun onFailure(errCode: Int, errMsg: String?) {
                    UIToast.show(mContext, errMsg)
                }

                override fun onSuccess(data: Any?) {
                    mAdapter.removeItem(position)
                }
            })
        )
    }
}
