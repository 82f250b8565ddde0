/*
 * Shows the confirmation screen for a booked consultation before payment. The booking bean and
 * agreement text passed through start() are read in initView, which copies the doctor, service
 * type and schedule ids into fields and fills in the doctor, time, service label and price. The
 * next button records a tracking event and opens PayActivity with those fields. The tips line is
 * built with a tappable agreement title that opens a web page whose URL comes from remote config.
 * The screen closes itself when a matching EventBus event arrives.
 */
package com.zendemex.health.ui.home.consultation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.ReserveTimeTransBean
import com.zendemex.health.ui.WebActivity
import com.zendemex.health.ui.home.pay.PayActivity
import com.zendemex.health.widget.PlanWidget

import app.util2.UrlTracker
import app.util2.setTextStyle
import app.util2.toStringPrice

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReservePayActivity : IActivity() {

    private var mDoctorId = ""
    /**
     * Holds the booking's planIdStr, which is passed to PayActivity as the schedule ids.
     */
    private var scheduleIds = ""
    private var mServiceType = ""
    private var reserveTimeTransBean: ReserveTimeTransBean? = null
    private var xieyi: String? = null

    companion object {
        /**
         * Both values travel as intent extras; initView reads them back under the same keys, so
         * renaming a key here breaks the screen silently.
         */
        fun start(context: Context, details: ReserveTimeTransBean?, xieyi: String) {
            Intent(context, ReservePayActivity::class.java)
                .apply {
                    putExtra("reserveTimeTransBean", details)
                    putExtra("xieyi", xieyi)
                }
                .also {
                    context.startActivity(it)
                }
        }
    }

    override fun initLayout(): Int = R.layout.activity_reserve_pay

    override fun onRequestData() = Unit

    override fun initView() {

        findViewById<PlanWidget>(R.id.plan).setSelectPostion(1)
        xieyi = intent.getStringExtra("xieyi")
        val reserveTimeTransBean = intent.getParcelableExtra<ReserveTimeTransBean>("reserveTimeTransBean")
        this.reserveTimeTransBean = reserveTimeTransBean
        // If the extra is missing, the three id fields keep their empty-string defaults, and the
        // pay button sends those empty ids.
        reserveTimeTransBean?.apply {
            mDoctorId = this.doctorId
            mServiceType = this.serviceType
            scheduleIds = this.planIdStr
        }

        findViewById<SimpleDraweeView>(R.id.iv_img).setImageURI(reserveTimeTransBean?.avatar?.s)
        findViewById<TextView>(R.id.tv_title).text = reserveTimeTransBean?.name
        findViewById<TextView>(R.id.tv_time).text = reserveTimeTransBean?.date

        // Any code outside 1 to 6, or a null booking, shows the same label as code "1".
        when (reserveTimeTransBean?.serviceType) {
            "1" -> findViewById<TextView>(R.id.tv_style).text = "语音咨询"
            "2" -> findViewById<TextView>(R.id.tv_style).text = "视频咨询"
            "3" -> findViewById<TextView>(R.id.tv_style).text = "面对面咨询"
            "4" -> findViewById<TextView>(R.id.tv_style).text = "聊天倾诉"
            "5" -> findViewById<TextView>(R.id.tv_style).text = "语音预咨询"
            "6" -> findViewById<TextView>(R.id.tv_style).text = "视频预咨询"
            else -> findViewById<TextView>(R.id.tv_style).text = "语音咨询"

        }

        findViewById<TextView>(R.id.tv_price).setTextStyle(this)
        findViewById<TextView>(R.id.tv_price1).setTextStyle(this)
        // tv_price1 gets a currency-sign prefix, while tv_price below shows the formatted number
        // alone.
        findViewById<TextView>(R.id.tv_price1).text = "¥" + toStringPrice(reserveTimeTransBean?.allPrice!!)

        findViewById<TextView>(R.id.tv_price).text = toStringPrice(reserveTimeTransBean?.allPrice!!).toString()
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            with(HashMap<String, Any?>()) {
                this["business_id"] = mDoctorId
                this["business_name"] = reserveTimeTransBean?.name
                this["business_type"] = "咨询"
                // Unlike the on-screen label, an unknown code adds no consult_type key at all, and
                // code "3" is tracked with a different wording than the one shown.
                when (reserveTimeTransBean?.serviceType) {
                    "1" -> this["consult_type"] = "语音咨询"
                    "2" -> this["consult_type"] = "视频咨询"
                    "3" -> this["consult_type"] = "见面咨询"
                    "4" -> this["consult_type"] = "聊天倾诉"
                    "5" -> this["consult_type"] = "语音预咨询"
                    "6" -> this["consult_type"] = "视频预咨询"
                }
                this["unit_price"] = reserveTimeTransBean?.singlePrice
                // The duration is divided by 60000 before tracking, so a value of 1,800,000 is
                // sent as 30.
                this["unit_duration"] = reserveTimeTransBean?.duration!! / 60000
                this["service_duration"] = reserveTimeTransBean?.allDuration!! / 60000
                this["original_order_price"] = reserveTimeTransBean?.allPrice
                UrlTracker.trackEvent("PayButtonClick", this)
            }
            PayActivity.startForDoctorService(
                this@ReservePayActivity,
                mDoctorId,
                mDoctorId,
                mServiceType,
                scheduleIds
            )
        }
        // With blank agreement text the tips line is only the fixed sentence, and the agreement
        // title is still appended through the %s slot.
        var tips = if (xieyi.isNullOrBlank()) {
            "下单表示同意%s"
        } else "${xieyi?.replace("%", "%%")}下单表示同意%s"
        try {
            // A '%' inside xieyi is doubled above, so it is not parsed as a format specifier.
            var tipText = String.format(tips, "《用户咨询协议》")
            //设置部分文字颜色
            var tipSpannable = SpannableString(tipText);
            tipSpannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val url = CurrentData.remoteConfig().get().basic.serviceUrl
                    val intent = Intent(this@ReservePayActivity, WebActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("title", "用户咨询协议")
                    intent.putExtra("html_title", true)
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#b582ff")
                    ds.isUnderlineText = false
                }
            }, tipSpannable.length - 8, tipSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            findViewById<TextView>(R.id.tv_tips).apply {
                // Without LinkMovementMethod, taps on the ClickableSpan would not reach onClick.
                movementMethod = LinkMovementMethod.getInstance();
            }.setText(tipSpannable)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        // Only type 10010 with a payload whose string form is "3" closes this screen; all other
        // events are ignored.
        if (eventBusBean.type == 10010) {
            if (eventBusBean.`object`.toString() == "3") {
                finish()
            }
        }
    }


}
