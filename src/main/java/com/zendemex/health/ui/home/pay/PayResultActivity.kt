/*
 * Shows the outcome of a payment for one order and, when the intent says the status is still
 * pending, confirms it with the server. Intent extras read in initPresenter fix the business type,
 * order, doctor, pay channel and starting state. onRequestData then runs a spinner, and one second
 * later checkPayStatus posts to the endpoint for that type. Its callbacks swap in a success or
 * failure layout, store the content id and scheme, fetch order details for the talk type and send
 * a tracking event.
 */
package com.zendemex.health.ui.home.pay

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.AppConstants
import app.consult.route.ConsultRouter
import app.health.util.HealthLog
import app.http.task.ParsedTask
import app.util2.UrlTracker
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.view.UIToast
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.base.view.Button
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.CheckPayResultBean
import com.zendemex.health.bean.ConsultOrPourOrderEnttiy
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.ui.me.booked.MackConsultantActivity
import com.zendemex.im.ui.ChatActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class PayResultActivity : IActivity() {
    private var mOrderId: String? = null
    private var mDoctorId: String? = null
    private var paySuccess = false//是否支付成功
    private var mAnimation: Animation? = null
    /**
     * Timer subscription that schedules the status check; kept so onDestroy can dispose it if the
     * screen closes first.
     */
    private var displayObser: Disposable? = null
    /**
     * Stays null until getOrderDetailData succeeds, which happens only for the talk type after a
     * paid status; the chat button reads userId from it.
     */
    private var listenerOrderDetail: ConsultOrPourOrderEnttiy? = null
    /**
     * Set from a paid status response and opened by the main button for the course and gift-bag
     * types.
     */
    private var mScheme: String? = null
    private var mContentId: String? = null
    /**
     * Only 0 lets onRequestData start polling, and 1 makes initPresenter show the failure layout
     * at once; any other value does neither.
     */
    private var payStart = 0 // 0 查询支付状态, 1 支付失败
    /**
     * Selects the status endpoint and the main button's label and action; unknown values fall back
     * to the course endpoint and label.
     */
    private var mTag: String = AppConstants.PAY_TYPE_ONE  //课程
    /**
     * Only "wxpay" and "alipay" get their own tracking label; anything else, including the empty
     * default, is reported as 其它.
     */
    private var mPayCode: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_result_pay
    }

    private fun checkPayStatus() {
        // The course endpoint is the default, so a tag outside the five known types still queries
        // it, with an empty business type in tracking.
        var postUrl = "/cms/order/checkAlbumPayStatus"
        var businessType = ""
        when (mTag) {
            AppConstants.PAY_TYPE_ONE -> {
                businessType = "课程"
                postUrl = "/cms/order/checkAlbumPayStatus"
            }
            AppConstants.PAY_TYPE_TWO -> {
                businessType = "测评"
                postUrl = "/scale/order/checkScalePayStatus"
            }
            AppConstants.PAY_TYPE_THREE -> {
                businessType = "咨询"
                postUrl = "/zendemex/consultOrder/checkAlbumPayStatus"
            }
            AppConstants.PAY_TYPE_FOUR -> {
                businessType = "倾诉"
                postUrl = "/zendemex/talk/checkAlbumPayStatus"
            }
            AppConstants.PAY_TYPE_FIVE -> {
                businessType = "大礼包"
                postUrl = "/activity/order/checkOrderPayStatus"
            }
        }
        // The TypeToken subclass carries the generic ResponseBean type so the parser can build
        // CheckPayResultBean from the wrapped response.
        val task: InternalTask<CheckPayResultBean> = ParsedTask<CheckPayResultBean>(postUrl, CheckPayResultTypeToken()
            .type
        )
        task.addParams("orderId", mOrderId)
        disposables.add(HttpTool.start(
            task,
            object : Response<CheckPayResultBean> {
                override fun onSuccess(t: CheckPayResultBean?) {
                    // A null body changes no views here, but the tracking event below is still
                    // sent, with is_success false.
                    if (t != null) {
                        // Stored before the status test so the tracking event carries it whether
                        // or not payment succeeded.
                        this@PayResultActivity.mContentId = t.contentId
                        // Status 1 is the only value treated as paid; any other status shows the
                        // failure layout and sets payStart to 1.
                        if (t.status == 1) {
                            //支付成功.
                            if (mTag == AppConstants.PAY_TYPE_FOUR) {
                                // The !! relies on onRequestData polling only for a non-null order
                                // id; listenerOrderDetail is filled later, when that request
                                // returns.
                                getOrderDetailData(mOrderId!!)
                            }
                            mScheme = t.scheme
                            findViewById<TextView>(R.id.txt_flag).text = "支付成功"
                            findViewById<ImageView>(R.id.iv_flag2).setImageResource(R.drawable.icon_pay_seuucess)
                            paySuccess = true
                            findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.GONE
                            // Subscribers on the default EventBus receive code 10010 together with
                            // the business type tag.
                            EventBus.getDefault().post(EventBusBean(10010, mTag))

                        }else{
                            payStart = 1
                            findViewById<ImageView>(R.id.iv_flag2).setImageResource(R.drawable.icon_pay_error)
                            findViewById<TextView>(R.id.txt_flag).text = "支付失败"
                            findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.VISIBLE
                        }
                    }
                    // Both callbacks send the same event name; is_success separates a paid order
                    // from an unpaid status, a null body or a failed request.
                    val hashMap = hashMapOf<String,Any?>()
                    when(mPayCode){
                        "wxpay"->{
                            hashMap["pay_type"] = "微信"
                        }
                        "alipay"->{
                            hashMap["pay_type"] = "支付宝"
                        }
                        else->{
                            hashMap["pay_type"] = "其它"
                        }
                    }
                    hashMap["order_id"] = mOrderId
                    hashMap["business_id"] = mContentId
                    hashMap["business_type"] = businessType
                    hashMap["original_order_price"]= AppConstants.latitude
                    hashMap["preferential_amount"]= AppConstants.longitude
                    hashMap["order_paid_amount"]= AppConstants.balance
                    hashMap["is_success"]= t?.status == 1
                    UrlTracker.trackEvent("PaymentSuccessful", hashMap)
                }

                // Request-level failure: tracking records the error cause, the failure layout is
                // shown, and the cause is toasted.
                override fun onFailure(code: Int, cause: String?) {
                    val hashMap = hashMapOf<String,Any?>()
                    when(mPayCode){
                        "wxpay"->{
                            hashMap["pay_type"] = "微信"
                        }
                        "alipay"->{
                            hashMap["pay_type"] = "支付宝"
                        }
                        else->{
                            hashMap["pay_type"] = "其它"
                        }
                    }
                    hashMap["order_id"] = mOrderId
                    hashMap["business_id"] = mContentId
                    hashMap["business_type"] = businessType
                    hashMap["failure_cause"]= cause
                    hashMap["is_success"]= false
                    UrlTracker.trackEvent("PaymentSuccessful", hashMap)

                    payStart = 1
                    findViewById<ImageView>(R.id.iv_flag2).setImageResource(R.drawable.icon_pay_error)
                    findViewById<TextView>(R.id.txt_flag).text = "请求错误，支付失败"
                    findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.VISIBLE
                    UIToast.show(currentActivity, cause)
                }

                // Stops the spinner started by startPayingAnimation and shows iv_flag2 in its
                // place, whose icon is set by the success or failure branch.
                override fun onWillComplete(code: Int) {
                    findViewById<ImageView>(R.id.iv_flag).clearAnimation()
                    findViewById<ImageView>(R.id.iv_flag).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.iv_flag2).visibility =
                        View.VISIBLE
                    //刷新，显示成功按钮
                    findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.VISIBLE
                }
            })
        )
    }

    /**
     * Both result layouts become INVISIBLE rather than GONE so they keep their space while the
     * spinner runs; the linear interpolator gives the clear_internal animation a constant pace.
     */
    private fun startPayingAnimation() {
        findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_flag).setImageResource(R.drawable.icon_pay_loading)
        findViewById<TextView>(R.id.txt_flag).text = "支付中"
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.clear_internal)
        val linearInterpolator = LinearInterpolator()
        mAnimation?.interpolator = linearInterpolator
        findViewById<ImageView>(R.id.iv_flag).startAnimation(mAnimation)
    }

    /**
     * Extras are read before any view setup because the failure layout and button texts below
     * depend on payStart and mTag.
     */
    override fun initPresenter() {
        payStart = getIntentExtra("pay_start", 291) as Int
        // The null check guards the non-null cast; when it fails the field keeps its initial
        // value.
        if (getIntentExtra("type_key", AppConstants.PAY_TYPE_ONE) != null) {
            mTag = getIntentExtra("type_key", AppConstants.PAY_TYPE_ONE) as String
        }
        if (getIntentExtra("orderid", "") != null) {
            mOrderId = getIntentExtra("orderid", "") as String
        }
        if (getIntentExtra("doctorId", "") != null) {
            mDoctorId = getIntentExtra("doctorId", "") as String
        }
        if (getIntentExtra("pay_code", "") != null) {
            mPayCode = getIntentExtra("pay_code", "") as String
        }
        // An intent that already reports failure skips polling, because onRequestData only polls
        // when payStart is 0.
        if (payStart == 1) {
            findViewById<ImageView>(R.id.iv_flag2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_flag2).setImageResource(R.drawable.icon_pay_error)
            findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.GONE
            findViewById<TextView>(R.id.txt_flag).text = "支付失败"
        }
        when (mTag) {
            AppConstants.PAY_TYPE_ONE -> {
                findViewById<Button>(R.id.btn_up).text = "返回课程"
            }
            AppConstants.PAY_TYPE_TWO -> {
                findViewById<Button>(R.id.btn_up).text = "立即测试"
            }
            // With the back button hidden here and onBackPressed not closing for this type, the
            // screen is left through its buttons.
            AppConstants.PAY_TYPE_THREE -> {
                findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_up).text = "继续完善信息"
                findViewById<TopNavigationWidgets>(R.id.toolbar).backButton.visibility=View.INVISIBLE
            }
            AppConstants.PAY_TYPE_FOUR -> {
                findViewById<Button>(R.id.btn_up).text = "去倾诉"
            }
            AppConstants.PAY_TYPE_FIVE -> {
                findViewById<Button>(R.id.btn_up).text = "立即查看"
            }
            else -> {
                findViewById<Button>(R.id.btn_up).text = "返回课程"
            }
        }
        findViewById<TopNavigationWidgets>(R.id.toolbar).backButton.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                onBackPressed()
            }

        })
        // Routes by type, then clears the shared AppConstants values and finishes, so this tap
        // ends the screen for every type, including the assessment type, which does nothing else.
        findViewById<Button>(R.id.btn_up).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                when{
                    (mTag == AppConstants.PAY_TYPE_THREE)->{
                        //支付成功,需要完善资料
                        MackConsultantActivity.start(this@PayResultActivity, mOrderId, mDoctorId, "完善信息")
                    }
                    (mTag == AppConstants.PAY_TYPE_FOUR)->{
                        // If the detail request has not returned yet, listenerOrderDetail is null
                        // and a null user id is passed.
                        ChatActivity.start(activity, 2, listenerOrderDetail?.userId, null, true)
                    }
                    (mTag == AppConstants.PAY_TYPE_ONE)->{
                        // Skips an empty or missing scheme and also the literal string "null".
                        if (!mScheme.isNullOrEmpty()&&mScheme!="null") {
                            ConsultRouter.instance.openUrl(this@PayResultActivity, mScheme)
                        }
                    }
                    (mTag == AppConstants.PAY_TYPE_TWO)->{

                    }
                    (mTag == AppConstants.PAY_TYPE_FIVE)->{
                        if (!mScheme.isNullOrEmpty()&&mScheme!="null") {
                            ConsultRouter.instance.openUrl(this@PayResultActivity, mScheme)
                        }
                    }
                }
                // These shared values are reset on every tap of this button, after the routing
                // call above.
                AppConstants.token = ""
                AppConstants.deviceId = ""
                AppConstants.latitude = 0.0
                AppConstants.longitude = 0.0
                AppConstants.balance = 0.0
                AppConstants.channel = ""
                AppConstants.authToken = ""
                finish()
            }

        })
        // Both failure-layout buttons only close the screen, without the result that onBackPressed
        // sets.
        findViewById<Button>(R.id.btn_no_pay).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<Button>(R.id.btn_pay_again).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * Returns result code 222 with the order id when one is known; for the consult type super is
     * not called, so the back key leaves the screen open.
     */
    override fun onBackPressed() {
        if (mOrderId != null) {
            setResult(222, intent.putExtra("orderId", mOrderId))
        }
        if (mTag != AppConstants.PAY_TYPE_THREE) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Disposing here stops a pending tick from calling checkPayStatus after the views are
        // gone.
        displayObser?.dispose()
        super.onDestroy()
    }

    override fun onRequestData() {

        // Polls only for a known order whose intent reported a pending state.
        if (mOrderId != null && payStart == 0) {
            //开始动画
            startPayingAnimation()
            //支付中
            //开始计时，第1秒时查询支付状态
            displayObser = Observable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    // intervalRange(0, 3, 0, 1, SECONDS) emits 0, 1 and 2 at 0 s, 1 s and 2 s;
                    // only tick 1 triggers the check, so one status request goes out one second
                    // after the spinner starts, delivered on the main thread for the view updates.
                    override fun accept(t: Long) {
                        if (t == 1L) {
                            checkPayStatus()
                        }
                    }
                })
        }
    }

    /**
     * Fetches the order detail with status 2 for the paid talk order; success stores the result
     * even when it is null, and failure only logs.
     */
    private fun getOrderDetailData(orderId: String) {
        val task: InternalTask<ConsultOrPourOrderEnttiy> = ParsedTask<ConsultOrPourOrderEnttiy>("/zendemex/consultOrder/getConsultOrderDetail",
            ConsultOrderTypeToken()
                .type
        )
        task.addParams("orderId", orderId)
        task.addParams("status", "2")
        disposables.add(HttpTool.start(
            task,
            object : Response<ConsultOrPourOrderEnttiy> {
                override fun onSuccess(t: ConsultOrPourOrderEnttiy?) {
                    this@PayResultActivity.listenerOrderDetail = t
                }

                override fun onFailure(code: Int, cause: String?) {
                    HealthLog.error("devuser--", "   获取订单详情失败")
                }
            })
        )
    }
}
