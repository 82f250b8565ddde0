/*
 * Shows the result of a consultation payment and lists recommendation cards below it. initView
 * reads the order id and adds a bottom bar whose button closes the screen. loadData asks
 * PayViewModel for the pay status and the recommendations, and the observers set up in
 * initViewModelAction draw whatever arrives. A status of 1 shows success; any other status, or
 * none, shows failure with a countdown to the cancel deadline passed in the intent. Both outcomes
 * send a PayResult event to UrlTracker.
 */
package com.zendemex.health.ui.home.pay

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.common.AppConstants
import app.util2.DisplayUtils
import app.util2.UrlTracker
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.ui.common.widget.Card101View
import com.zendemex.health.ui.home.consultation.widget.ConsultBottomOperateView
import org.greenrobot.eventbus.EventBus

/**
 * 支付结果
 */
class ConsultPayResultActivity : IActivity() {
    private val rootView by lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }

    /**
     * Absolute deadline in epoch milliseconds, compared against System.currentTimeMillis(). When
     * the extra is missing it defaults to 0, so the order reads as already cancelled.
     */
    private val realOverTime by lazy {
        intent.getLongExtra(AppConstants.CONSULT_OVER_TIME_KEY, 0)
    }

    private lateinit var viewModel: PayViewModel
    private var operateView: ConsultBottomOperateView? = null
    private var orderId: String? = null

    @SuppressLint("SetTextI18n")
    private fun showPayFailure() {
        trackPayResult(false)
        findViewById<AppCompatImageView>(R.id.iv_icon).setImageResource(R.drawable.app_consult_pay_failure)
        findViewById<AppCompatTextView>(R.id.tv_title).text = "支付失败，请重新支付！"
        // With one second or less left, or the deadline already past, no timer starts. With 3000
        // ms left, for example, the timer counts down 3 s.
        if (realOverTime - System.currentTimeMillis() <= 1000) {
            findViewById<AppCompatTextView>(R.id.tv_content).text = "您的订单已被取消，请重新下单。"
        } else {
            // Fixed text that stays until the timer's first tick replaces it.
            findViewById<AppCompatTextView>(R.id.tv_content).text =
                "您的订单在14分钟59秒内未支付将被取消，\n请尽快完成支付。"
            // The timer is built only once, so showing the failure again reuses the same instance.
            if (countDownTimer == null) {
                countDownTimer = object :
                    CountDownTimer(
                        realOverTime - System.currentTimeMillis(), 1000
                    ) {
                    override fun onFinish() {
                        findViewById<AppCompatTextView>(R.id.tv_content).text = "您的订单已被取消，请重新下单。"
                    }

                    // For example, 125000 ms becomes 125 s, which is shown as "2分5秒".
                    override fun onTick(millisUntilFinished: Long) {
                        // timeToString expects seconds
                        findViewById<AppCompatTextView>(R.id.tv_content).text =
                            "您的订单在${timeToString(millisUntilFinished / 1000)}内未支付将被取消，\n请尽快完成支付。"
                    }
                }
            }
            countDownTimer?.start()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showPaySuccess() {
        findViewById<AppCompatImageView>(R.id.iv_icon).setImageResource(R.drawable.app_consult_pay_success)
        findViewById<AppCompatTextView>(R.id.tv_title).text = "已支付成功！"
        findViewById<AppCompatTextView>(R.id.tv_content).text = "咨询师会在24小时确认订单\n请注意查收手机短信或APP消息"
        trackPayResult(true)
    }

    private fun addOperateView(show: Boolean = true) {
        // At most one bar is kept on the content root: if it is already attached, only its enabled
        // state changes; otherwise a new bar is built and added.
        if (operateView != null && operateView?.parent === rootView) {
            operateView?.setEnable(show)
        } else {
            val layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            // Pins the bar to the bottom of android.R.id.content, drawn over the inflated layout.
            layoutParams.gravity = Gravity.BOTTOM

            operateView = ConsultBottomOperateView(this).setExtraAction(false) {}
                .setOperateAction("返回", show) {
                    finish()
                }
            rootView.addView(operateView, layoutParams)
        }

    }

    /**
     * Splits seconds into whole minutes and the remaining seconds, with no zero padding: 59
     * becomes "0分59秒".
     */
    private fun timeToString(time: Long): String {
        val min = time / 60
        val second = time % 60
        return "${min}分${second}秒"
    }

    private fun trackPayResult(success: Boolean) {
        val params = HashMap<String, Any>()
        // The literal string "null" is rejected along with null and empty values, so the field is
        // left out instead of being sent.
        if (!orderId.isNullOrEmpty() && orderId != "null") {
            params["order_id"] = orderId ?: ""
        }
        params["original_order_price"] = AppConstants.latitude
        params["discount_price"] = AppConstants.longitude
        params["order_price"] = AppConstants.balance
        val price = AppConstants.balance
        // pay_type is added only when the balance is above zero and the type is one of the two
        // mapped values; any other type adds nothing.
        if (price > 0) {
            val payType = AppConstants.defaultPayType
            if (!payType.isNullOrEmpty() && payType != "null") {
                when (payType) {
                    "wxpay" -> params["pay_type"] = "微信"
                    "alipay" -> params["pay_type"] = "支付宝"
                }
            }
        }

        params["is_success"] = success

        // counselor_id comes from AppConstants.deviceId and is filtered the same way as the order
        // id.
        if (!AppConstants.deviceId.isNullOrEmpty() && AppConstants.deviceId != "null") {
            params["counselor_id"] = AppConstants.deviceId ?: ""
        }

        UrlTracker.trackEvent("PayResult", params)
    }

    override fun initLayout(): Int {
        return R.layout.activity_consult_pay_result
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        viewModel = ViewModelProvider(this)[PayViewModel::class.java]

        orderId = intent.getStringExtra("orderid")

        addOperateView()
    }

    override fun initViewModelAction() {
        viewModel.recommendData.observe(
            this
        ) {
            // A null or empty list keeps the cards already shown; a non-empty list replaces all of
            // them.
            if (it.isNullOrEmpty()) return@observe
            findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
            it.forEachIndexed { index, bean ->
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val card101View = Card101View(this)
                card101View.setData(bean)
                // The top margin grows with the index: 0, 16, 32 dp and so on, converted to
                // pixels.
                layoutParams.topMargin = index * DisplayUtils.dpToPx(this, 16f)
                findViewById<LinearLayout>(R.id.ll_container).addView(
                    card101View, layoutParams
                )
            }
        }

        viewModel.payResultBean.observe(this, Observer { bean ->
            if (bean != null) {
                if (bean.status == 1) {
                    //支付成功
                    showPaySuccess()

                    // Posted only on success, right after the success screen is shown.
                    EventBus.getDefault().post(EventBusBean(10010, 3))
                } else {
                    //支付失败
                    showPayFailure()
                }
            } else {
                //支付失败
                showPayFailure()
            }
        })
        viewModel.errorMsg.observe(this) {
        }
    }

    override fun onRequestData() {

    }

    override fun loadData() {
        // Both requests start here, and their results come back through the observers.
        viewModel.checkPayStatus(orderId)
        viewModel.getPaySuccessRecommend()
    }

    /**
     * Created and started in showPayFailure, and released in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onDestroy() {
        // Cancelling stops any further ticks from writing to the views of a destroyed activity.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
