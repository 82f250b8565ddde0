/*
 * Shows a paged list of the member's orders, filtered by an order-status string taken from the
 * fragment's arguments. initViews chooses the request path by member type and sets the adapter,
 * page size and Gson response type for the base refresh fragment. onBindView reads the status and
 * wires the adapter's room button, and addExtraParams attaches that status and an optional time to
 * every request. showItems fills the list, while showError and onNoNetwork show an empty-state
 * message only when no rows exist. Create instances through newInstance, because onBindView
 * force-unwraps the "orderType" argument.
 */
package com.zendemex.ws.ui.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseRefreshWithFooterFragment2
import com.zendemex.base.bean.ListBean
import com.zendemex.base.bean.ResponseDataBeanInt
import app.common.AppConstants
import com.zendemex.base.dao.CurrentData
import app.http.task.BaseTask
import app.health.util.StringUtils
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.handler.GlobalHandler
import app.push.config.PushConstants
import app.util2.UrlRouter
import app.util2.init
import com.zendemex.ws.adapter.OrderListAdapter
import com.zendemex.ws.bean.DrOrderListBean

/**
 *
 * 会诊列表的fragment
 *
 */
class OrderListFragment : BaseRefreshWithFooterFragment2<ListBean<DrOrderListBean>>() {

    /**
     * Stays null until refreshFrg sets it, so the "time" parameter is left out until then.
     */
    private var time: String? = null
    /**
     * The default "-1" equals STATUS_ALL; onBindView replaces it with the argument value.
     */
    private var orderType = "-1"
    private var lastKey = ""

    override fun getLayoutId(): Int = R.layout.activity_infomaction_list

    /**
     * Runs on the main looper; onDestroyView clears its queue so a pending five-second check
     * cannot touch a destroyed view.
     */
    private val presenter by lazy {
        GlobalHandler<OrderListFragment>(requireActivity().mainLooper, this)
    }

    override fun onDestroyView() {
        presenter.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }


    override fun initViews() {
        // A member type equal to STATUS_ZERO uses the doctor endpoint; any other type uses the
        // listener endpoint.
        requestPath = if (CurrentData.user().memberBean.type == AppConstants.STATUS_ZERO) {
            "/zendemex/doctor/getMyDoctorUser"
        } else "/zendemex/doctor/getMyListenerUser"
        mAdapter = OrderListAdapter(mActivity)
        pageSize = 10
        // Lets the base class parse the response into the nested generic type described by
        // OrderListTypeToken.
        responseType = OrderListTypeToken().type
    }

    override fun onNoNetwork() {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .clearViews()
        // The message appears only when the list is empty, so rows that are already loaded stay
        // visible after a failure.
        if (mAdapter.itemCount == 0) {
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                .showEmptyContent("暂时没有订单")
        }
    }

    fun refreshFrg(strTime: String) {
        // Only the all-status tab reacts, clearing its rows and reloading with the new time; other
        // tabs ignore the call.
        if (orderType == "-1") {
            time = strTime
            mAdapter.clear()
            onRequestData(true)
        }
    }

    override fun onBindView(v: View) {
        super.onBindView(v)
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .showLoading()
        // Throws if the fragment was created without an "orderType" argument.
        orderType = arguments?.getString("orderType")!!
        requireView().findViewById<RecyclerView>(R.id.recy_list)
            .init(mActivity, mAdapter)
        (mAdapter as OrderListAdapter).inWaitRoom { buttonVo, textView ->
            textView.text = buttonVo.text
            // White text in either 6-digit or 8-digit form marks the button as selected.
            textView.isSelected = (StringUtils.isEqual("#FFFFFF", buttonVo.textColor)
                    || StringUtils.isEqual("#FFFFFFFF", buttonVo.textColor))
            textView.setOnClickListener { _ ->
                if (UrlRouter.getInstance().parseUrl(buttonVo.scheme).path == "/consult/order_into_room") {
                    if (PushConstants.PushFlags.enabled) {
                        UrlRouter.getInstance().openUrl(mContext, buttonVo.scheme)
                    } else {
                        // 未就绪时先显示加载，5秒后再检查一次
                        view?.findViewById<AutoClearAnimationFrameLayout>(R.id.loading_view)
                            ?.run {
                                visibility = View.VISIBLE
                                showLoading()
                            }
                        // Waits 5000 ms, hides the loading view and checks the flag once more; if
                        // it is still off, a toast is shown and no further retry is made.
                        presenter.postDelayed({
                            view?.findViewById<AutoClearAnimationFrameLayout>(R.id.loading_view)
                                ?.run {
                                    visibility = View.GONE
                                    clearViews()
                                }
                            if (PushConstants.PushFlags.enabled) {
                                UrlRouter.getInstance().openUrl(mContext, buttonVo.scheme)
                            } else {
                                UIToast.show(requireContext(), "网络不稳定，请切换网络重试")
                            }
                        }, 5000)
                    }
                } else {
                    UrlRouter.getInstance().openUrl(mContext, buttonVo.scheme)
                }
            }
        }
    }

    override fun addExtraParams(formTask: BaseTask<*>) {
        super.addExtraParams(formTask)
        time?.let { formTask.addParams("time", it) }
        // Always sent, so the all-status tab sends "-1".
        formTask.addParams("orderStatus", orderType)
    }

    override fun showItems(list: List<ListBean<DrOrderListBean>>) {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .clearViews()
        // The base class's refreshing flag decides between setting and appending the rows.
        mAdapter.setOrAppendItems(refreshing, list)
    }

    override fun showError(s: String?) {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .clearViews()
        if (mAdapter.itemCount == 0) {
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                .showEmptyContent("暂时没有订单")
        }
    }

    /**
     * The anonymous subclass keeps the full generic type available at runtime for Gson.
     */
    class OrderListTypeToken :
            TypeToken<ResponseBean<ResponseDataBeanInt<ListBean<DrOrderListBean>>>>()

    /**
     * The status strings match the orderStatus request values. getStatusText turns an int into its
     * label, for example 4 gives the refunded label. Code 1 depends on the stored "roletype" being
     * 1, and -1 or any unknown code gives "全部".
     */
    companion object {
        //全部
        const val STATUS_ALL = "-1"

        //待支付
        const val STATUS_PENDING_PAY = "0"

        //待咨询 待倾诉
        const val STATUS_PENDING_CONSULT = "1"

        //待评价
        const val STATUS_PENDING_REVIEW = "2"

        //完成
        const val STATUS_COMPLETED = "3"

        //待完善信息
        const val STATUS_PENDING_INFO = "5"

        /**
         * 用于获取对应状态
         */
        fun getStatusText(status: Int): String = when (status.toString()) {
            "0" -> "待支付"
            "1" -> if (UserDefaults.getInstance()
                    .getValue("roletype", 0) == 1
            ) "待咨询" else "待倾诉"
            "2" -> "待评价"
            "3" -> "已完成"
            "4" -> "已退款"
            "5" -> "待完善信息"
            "6" -> "已取消"
            "7" -> "部分退款"
            else -> "全部"
        }

        /**
         * 创建带订单类型参数的实例
         */
        fun newInstance(orderType: String) = OrderListFragment().apply {
            // Stores the status under "orderType", which is the key onBindView reads back.
            arguments = Bundle().apply {
                putString("orderType", orderType)
            }
        }
    }
}
