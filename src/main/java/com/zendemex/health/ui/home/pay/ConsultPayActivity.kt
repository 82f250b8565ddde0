/*
 * Runs a checkout screen for a consultation order: it reads the order details from the query of an
 * "originUrl" extra, lists payment methods and starts the chosen payment. initView parses the
 * parameters into fields and wires the list and pay button, onResume asks PayViewModel for the
 * order's payment details, and the payInfoBean observer fills payTypeList and picks the default
 * payCode. The pay button calls goPay, and the pickWineEntity observer copies the order figures
 * into AppConstants, then opens the result screen for free orders or starts WxPayTool or
 * ZfbPayTool. Leaving goes through a countdown dialog whose reason is uploaded and tracked before
 * closeIfInvalidSource routes away.
 */
package com.zendemex.health.ui.home.pay

import f.u.c.z.g0.pay.PayAction
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.recycler.OnItemClickListener
import com.zendemex.base.view.Button
import com.zendemex.base.view.PullListView
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.PayInfoBean
import com.zendemex.health.bean.PaymentEntityListBean
import com.zendemex.health.bean.PickWineEntity
import app.common.AppConstants
import app.health.util.HealthLog
import app.util2.UrlRouter
import app.util2.UrlTracker
import com.zendemex.health.adapter.PickWinePayTypeAdapter
import com.zendemex.health.dialog.ConsultOrderLeaveDialog
import app.consult.route.ConsultRouter
import dialog.helper.DialogHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsultPayActivity : IActivity() {
    private var couponDiscountAmount: Double? = null
    private var discountPriceStr: String? = null
    private var recordId: String? = null
    private var payTool: PayAction? = null
    private var contentId: String? = null
    private var tag: String? = null
    /**
     * Payment deadline in epoch milliseconds, compared with System.currentTimeMillis(); it stays 0
     * when the URL has no realOverTime, which counts as already expired.
     */
    private var realOverTime: Long = 0
    private var isCommit: Boolean = false
    private var lastTime: Long = 0L
    private var inTime: Long = 0L
    private var leaveDialog: ConsultOrderLeaveDialog? = null
    private var doctorName: String? = null
    private var fromPage: String? = null
    private var orderCount: Int? = null

    private lateinit var viewModel: PayViewModel
    private var originPrice: Double = 0.0
    private var payPrice: Double = 0.0

    private var needRefresh: Boolean = true
    /**
     * Empty until set from the originUrl query or from onActivityResult; onResume sends it as is,
     * empty or not.
     */
    private var orderId: String = ""
    private val payAdapter by lazy { PickWinePayTypeAdapter(this) }
    /**
     * The same list instance is handed to payAdapter on every refresh, so the selection flags set
     * on its beans are what the adapter shows.
     */
    private val payTypeList: MutableList<PaymentEntityListBean> = mutableListOf()
    /**
     * Empty means no method chosen yet; only "wxpay" and "alipay" lead to a payment call in the
     * pickWineEntity observer.
     */
    private var payCode = ""
    private var doctorId = ""
    private var serviceType = ""
    private var timeId = ""
    private var unpaidLabel = ""


    /**
     * 关闭页面 根据来源 跳转至不同的页面
     */
    private fun closeIfInvalidSource() {
        // The two outer ifs cover opposite cases, so exactly one finish() runs on every path.
        // "null" is treated like a missing value because fromPage arrives as URL text.
        if (!fromPage.isNullOrEmpty() && fromPage != "null") {
            if (fromPage == "ConsultOrderActivity") {
                val orderCount = orderCount
                // Example: orderCount 3 opens the list with type=2; orderCount 1 or no orderCount
                // opens it with type=1.
                if (orderCount != null && orderCount > 1) {
                    // >1
                    ConsultRouter.openUrl(
                        this,
                        "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=2"
                    )
                    finish()
                } else {
                    ConsultRouter.openUrl(
                        this,
                        "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=1"
                    )
                    finish()

                }
            } else {
                finish()
            }

        }
        if (fromPage.isNullOrEmpty() || fromPage == "null") {
            finish()
        }
    }


    private fun submitPay() {
        // These globals are written before the check below, so they change even when the toast
        // stops the payment.
        AppConstants.channel = null
        AppConstants.authToken = "咨询"
        // A method is required only when something is owed: payPrice 99.0 with payCode "" shows
        // the toast, while payPrice 0.0 with payCode "" still calls goPay.
        if (payCode.isEmpty() && payPrice > 0) {
            ToastUtils.show(this, "请选择支付方式")
            return
        }
        showLoadingDialog()
        viewModel.goPay(orderId, payCode)
    }

    /**
     * Every call goes into showLeaveDialog; IActivity decides what the false result means.
     */
    override fun doSelfOperate(): Boolean {
        showLeaveDialog()
        return false
    }


    private fun showLeaveDialog() {
        // With 1000 ms or less left, including a deadline already past or a realOverTime of 0, no
        // dialog is shown: the page closes at once and the leave is tracked without a reason.
        if (realOverTime - System.currentTimeMillis() <= 1000) {
            closeIfInvalidSource()
            addLeaveEvent("")
        } else {
            // The dialog is built once and reused; later calls only push the current deadline into
            // it and show it again.
            if (leaveDialog == null) {
                leaveDialog = DialogHelper.showTimeDialog(this, realOverTime) {
                    // A real reason is uploaded and tracked here; the page closes later, when
                    // uploadReason emits.
                    if (!it.isNullOrEmpty() && it != "null") {
                        viewModel.uploadCancelReason(it, orderId)
                        addLeaveEvent(it)
                    }
                    // Without a usable reason nothing is uploaded, so the page closes here instead
                    // of waiting for uploadReason.
                    if (it.isNullOrEmpty() || it == "null") {
                        addLeaveEvent("")
                        closeIfInvalidSource()
                    }
                }
            } else {
                leaveDialog!!.updateTime(realOverTime)
                leaveDialog!!.show()
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        // viewModel is lateinit; it is assigned here, and the observers and onResume read it.
        viewModel = ViewModelProvider(this)[PayViewModel::class.java]
        val orignUrl = intent.getStringExtra("originUrl")
        // With no usable originUrl, every field keeps its default (orderId "", payPrice 0.0) and
        // the price label is not set.
        if (!orignUrl.isNullOrEmpty() && orignUrl != "null") {
            val originUrlParams = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(orignUrl))
            // Drops pageType, originUrl and any null or "null" value. Example:
            // "orderId=88&pageType=1001&doctorName=null" leaves only orderId.
            val originUrlParams2 =
                originUrlParams.filter { entry -> entry.key != "pageType" }
            val originUrlParams3 =
                originUrlParams2.filter { entry -> entry.key != "originUrl" }
            val originUrlParams4 =
                originUrlParams3.filter { entry -> entry.value != null && entry.value != "null" }
            originUrlParams4.forEach { entry ->
                HealthLog.error("mylog", "params key is " + entry.key + "  value is " + entry.value)

                when (entry.key) {
                    "orderCount" -> {
                        orderCount = entry.value.toInt()
                    }
                    "originPrice" -> {
                        originPrice = entry.value.toDouble()
                    }
                    "payPrice" -> {
                        payPrice = entry.value.toDouble()
                    }
                    "orderId" -> {
                        orderId = entry.value
                    }
                    "realOverTime" -> {
                        realOverTime = entry.value.toLong()
                    }
                    "lastTime" -> {
                        lastTime = entry.value.toLong()
                    }
                    "doctorName" -> {
                        doctorName = entry.value
                    }
                    "doctorId" -> {
                        doctorId = entry.value
                    }
                    "serviceType" -> {
                        serviceType = entry.value
                    }
                    "couponDiscountAmount" -> {
                        couponDiscountAmount = entry.value.toDouble()
                    }
                    "discountPriceStr" -> {
                        discountPriceStr = entry.value
                    }
                    "recordId" -> {
                        recordId = entry.value
                    }
                    "tag" -> {
                        tag = entry.value
                    }
                    "fromPage" -> {
                        fromPage = entry.value
                    }
                    "timeId" -> {
                        timeId = entry.value
                    }
                    "contentId" -> {
                        contentId = entry.value
                    }
                }
            }
            inTime = System.currentTimeMillis()
            // The label shows payPrice, not originPrice, for example "￥99.0".
            findViewById<AppCompatTextView>(R.id.tv_origin_price).text = "￥$payPrice"
        }

        findViewById<PullListView>(R.id.pv_pay_type).apply {
            adapter = payAdapter
        }

        // A click clears the flag on every bean, marks the clicked one "1" and takes its payCode,
        // so exactly one method is marked. Example: a click on position 1 of [wxpay, alipay] sets
        // payCode to "alipay".
        payAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, itemView: View, position: Int) {
                if (payTypeList.isNotEmpty()) {
                    for (i in 0 until payTypeList.size) {
                        val paymentEntityListBean = payTypeList[i]
                        paymentEntityListBean.setDefault("0")
                        payTypeList[i] = paymentEntityListBean
                    }
                    payTypeList[position].setDefault("1")
                    payCode = payTypeList[position].payCode
                    payAdapter.setData(payTypeList)
                }
            }
        })

        // The amount is written once from the parsed payPrice and is not refreshed by later loads.
        findViewById<Button>(R.id.btn_goto_pay).text = "确认支付 ￥ $payPrice"
        findViewById<Button>(R.id.btn_goto_pay).setOnClickListener {
            submitPay()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 111 with result 222 and an orderId extra replaces the order; onResume,
        // which runs after this callback, then reloads details for the new id.
        if (requestCode == 111 && resultCode == 222) {
            if (data?.getStringExtra("orderId") != null) {
                orderId = data.getStringExtra("orderId")!!
                needRefresh = true
            }

        }
    }

    /**
     * Left empty; the load request is made in onResume instead.
     */
    override fun onRequestData() {
    }

    override fun initViewModelAction() {

        viewModel.loadingState.observe(this, Observer { isLoading ->
            if (isLoading) {
                showLoadingDialog()
            } else {
                dismissDialog()
            }
        })

        // Any emission closes the page, whatever value it carries; it follows uploadCancelReason
        // from the leave dialog.
        viewModel.uploadReason.observe(this, Observer {
            closeIfInvalidSource()
        })

        // A null bean is ignored. The list is rebuilt, and payCode becomes the payCode of the last
        // entry flagged "1"; if no entry is flagged, the previous payCode is kept.
        viewModel.payInfoBean.observe(this, Observer<PayInfoBean?> { payinfoBean ->
            if (payinfoBean != null) {
                payTypeList.clear()
                for (i in 0 until payinfoBean.paymentEntityList.size) {
                    val paymentEntityListBean = payinfoBean.paymentEntityList[i]
                    if (paymentEntityListBean.isDefault() == "1") {
                        payCode = paymentEntityListBean.payCode
                    }
                    payTypeList.add(paymentEntityListBean)
                }
                payAdapter.setData(payTypeList)
            }
        })

        viewModel.pickWineEntity.observe(this, Observer { wineEntity: PickWineEntity? ->
            if (wineEntity != null) {
                // The order figures are stored in AppConstants for the screens that follow
                // payment. version is set only when tag came from originUrl.
                AppConstants.latitude = originPrice
                AppConstants.longitude = couponDiscountAmount ?: 0.0
                AppConstants.balance = payPrice
                AppConstants.token = orderId
                AppConstants.deviceId = doctorId
                AppConstants.userPhone = doctorName
                AppConstants.lastUpdateTime = realOverTime
                AppConstants.unreadCount = 1
                needRefresh = true
                tag?.let { AppConstants.version = it }
                // A free order skips the payment tools: the result screen gets pay_start 0 and the
                // order id, and the click is tracked with an empty pay type.
                if (wineEntity.freeStatus == 1) {
                    //免费
                    val intent = Intent(this, ConsultPayResultActivity::class.java)
                    trackPayClick("")
                    intent.putExtra("pay_start", 0)
                    intent.putExtra("orderid", AppConstants.token)
                    startActivity(intent)
                    return@Observer
                }

                // Any other payCode falls through after the AppConstants writes, and nothing is
                // paid or tracked.
                when (payCode) {
                    "wxpay" -> {
                        // With no wxpayReturn no payment starts, but the pay type name is still
                        // stored and the click is tracked.
                        if (wineEntity.wxpayReturn != null) {
                            payTool = WxPayTool(this)
                                .addPrarm(
                                    wineEntity.wxpayReturn.appid,
                                    wineEntity.wxpayReturn.partnerid,
                                    wineEntity.wxpayReturn.prepayid,
                                    wineEntity.wxpayReturn.noncestr,
                                    wineEntity.wxpayReturn.timestamp,
                                    wineEntity.wxpayReturn.sign
                                )
                            (payTool as WxPayTool?)?.pay()
                        }
                        AppConstants.userName = "微信"
                        trackPayClick("微信")
                    }
                    "alipay" -> {
                        val alipayInfo = wineEntity.alipayReturn

                        // An empty Alipay order string returns before the pay type name is stored
                        // or the click is tracked.
                        if (alipayInfo.isNullOrEmpty()) {
                            return@Observer
                        }
                        payTool = ZfbPayTool(this, alipayInfo)
                        (payTool as ZfbPayTool).pay()

                        AppConstants.userName = "支付宝"
                        trackPayClick("支付宝")
                    }
                }
            }
        })
    }


    private fun addLeaveEvent(reason: String?) {
        val map = HashMap<String, Any?>()
        // counselor_id is always sent, even when doctorId is "" because the URL had no doctorId.
        map["counselor_id"] = doctorId
        if (!doctorName.isNullOrEmpty() && doctorName != "null") {
            map["counselor_name"] = doctorName
        }
        // Only codes "1" to "4" add a leave_reason; any other code sends the event without one.
        if (!reason.isNullOrEmpty() && reason != "null") {
            // 1 稍后支付 2 不想咨询了 3 支付遇到问题 4 其他
            when (reason) {
                "1" -> {
                    map["leave_reason"] = "稍后再支付"
                }
                "2" -> {
                    map["leave_reason"] = "不想咨询了"
                }
                "3" -> {
                    map["leave_reason"] = "支付遇到问题"
                }
                "4" -> {
                    map["leave_reason"] = "其他"
                }
            }
        }
        UrlTracker.trackEvent("LeaveCheckoutCounter", map)
    }


    private fun trackPayClick(payType: String?) {
        val map = HashMap<String, Any?>()
        map["counselor_id"] = doctorId
        if (!doctorName.isNullOrEmpty() && doctorName != "null") {
            map["counselor_name"] = doctorName
        }
        map["original_order_price"] = originPrice
        // discount_price is sent as the coupon Double when a coupon amount was parsed, otherwise
        // as the Int 0.
        if (couponDiscountAmount != null) {
            map["discount_price"] = couponDiscountAmount!!.toDouble()
        } else {
            map["discount_price"] = 0
        }

        map["order_price"] = payPrice
        // The free-order path passes "", so that event has no pay_type.
        if (!payType.isNullOrEmpty() && payType != "null") {
            map["pay_type"] = payType
        }
        if (!discountPriceStr.isNullOrEmpty() && discountPriceStr != "null") {
            map["send_full_name"] = discountPriceStr
        }
        if (!recordId.isNullOrEmpty() && recordId != "null") {
            map["coupon_id"] = recordId!!
        }

        UrlTracker.trackEvent("PayPageConfirmPayClick", map)
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a payment app or another screen reloads the
        // methods and may replace payCode with the server default.
        viewModel.getOrderPayDetails(orderId)
    }


    override fun initLayout(): Int {
        return R.layout.activity_consult_pay
    }

    /**
     * Delivered on the main thread; only type 10010 closes the page, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10010) {
            finish()
        }
    }

}
