/*
 * Binds one card of a consultation list from the card's item payload. The payload is parsed as a
 * list, and only the first entry is shown: cover, name, description, either the appointment time
 * or the long-service counts, status, and a row of action buttons. For statuses 1 and 9 it starts
 * a per-holder CountDownTimer toward startTime. Each tick of that timer can reveal the
 * remaining-time label and switch the "开始咨询" button between enabled and disabled. Each bind resets
 * or replaces mCountDownTimer and mStartConsultBtn, so a recycled holder does not keep the
 * previous card's timer or button.
 */
package com.zendemex.health.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.MyConsultItemBean
import com.zendemex.health.ui.home.consultation.mine.MyConsultHomeActivity
import app.health.util.HealthLog
import app.consult.route.ConsultRouter
import app.util2.ClickProxy
import app.util2.DisplayUtils
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import com.zendemex.health.R

class MyConsultListViewHolder(
    itemView: View,
    context: Context
) : BaseRecycleViewHolder(itemView, context) {

    /**
     * The `!!` on these lookups makes construction fail at once if the inflated layout lacks one
     * of these ids.
     */
    private val nameView = itemView.findViewById<AppCompatTextView>(R.id.tv_name)!!
    private val imageView = itemView.findViewById<SimpleDraweeView>(R.id.iv_img)!!
    private val timeLeftView = itemView.findViewById<AppCompatTextView>(R.id.tv_time_count_down)!!
    private val stateView = itemView.findViewById<AppCompatTextView>(R.id.tv_state_status)!!
    private val descView = itemView.findViewById<AppCompatTextView>(R.id.tv_desc)!!
    private val timeView = itemView.findViewById<AppCompatTextView>(R.id.tv_time)!!
    private val numFirstTitleView = itemView.findViewById<AppCompatTextView>(R.id.tv_num_first_title)!!//次数第一个标题
    private val numSecondTitleView = itemView.findViewById<AppCompatTextView>(R.id.tv_num_second_title)!!//次数第二个标题
    private val longTimeStartView = itemView.findViewById<AppCompatTextView>(R.id.tv_long_time_start)!!//长期服务开始次数
    private val longTimeEndView = itemView.findViewById<AppCompatTextView>(R.id.tv_long_time_end)!!//长期服务结束次数
    private val longTimeView = itemView.findViewById<LinearLayout>(R.id.ll_long_time)!!//长期服务整行
    private val btnContainerView = itemView.findViewById<FrameLayout>(R.id.fl_btn_container)
    /**
     * It is cancelled or replaced on every bind, so only the current card's countdown writes to
     * this holder's views.
     */
    var mCountDownTimer: CountDownTimer? = null

    /**
     * This holds the "开始咨询" button made by createButtonView, so timer ticks can enable it; it
     * stays null when the card has no such button.
     */
    private var mStartConsultBtn: AppCompatTextView? = null

    @SuppressLint("SetTextI18n")
    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        // The whole bind is guarded: any exception is only logged, which can leave the card partly
        // filled with the previous item's data.
        try {
        // The TypeToken keeps the generic List<MyConsultItemBean> element type at runtime for Gson
        // parsing.
        val type = object : TypeToken<List<MyConsultItemBean>>() {}.type
        val itemBean = cardBean.item

        val items = GsonUtils.parseWithType<List<MyConsultItemBean>>(itemBean, type)
        // A null or empty list hides the whole card instead of showing stale content from
        // recycling.
        if (items == null || items.isEmpty()) {
            itemView.visibility = View.GONE//隐藏整个卡片
            return
        }
        itemView.visibility = View.VISIBLE
        val item = items.run { get(0) }
        // It is cleared before the buttons are rebuilt, so the timer never toggles a button that
        // belonged to an earlier bind.
        mStartConsultBtn = null
        if (item.covers.isNullOrEmpty()) {
            imageView.setActualImageResource(R.drawable.iv_default_big)
        } else {
            imageView.controller = FrescoImageUtils.createController(
                context, item.covers[0].image, 788, 78, false
            )
        }
        item.nickName?.apply {
            if (isNotEmpty() && this != "null")
                nameView.text = this
        }
        // The literal string "null" counts as missing, like null or empty, and the text is cleared
        // so a recycled view shows nothing old.
        if (item.nickName == null || item.nickName!!.isEmpty() || item.nickName == "null") {
            nameView.text = ""
        }
        item.content?.apply {
            if (isNotEmpty() && this != "null")
                descView.text = this
        }
        if (item.content == null || item.content!!.isEmpty() || item.content == "null") {
            descView.text = ""
        }
        //是否为长期服务：0-否，1-是
        item.isLongService?.apply {
            // return@apply only leaves this block, not bindData; a value of 0 shows the
            // appointment-time row instead of the count row.
            if (toInt() == 0 ) {
                longTimeView.visibility = View.GONE
                timeView.visibility = View.VISIBLE
                return@apply
            } else{
                timeView.visibility = View.GONE
                longTimeView.visibility = View.VISIBLE
            }
            // For status 8 only the total is shown, as "共" followed by longServiceCount, or an
            // empty count if that is null.
            if (item.orderStatus == 8){
                numFirstTitleView.visibility = View.GONE
                longTimeStartView.visibility = View.GONE
                numSecondTitleView.text = "共"
                longTimeEndView.text = ""
                item.longServiceCount?.apply {
                    longTimeEndView.text = toString()
                }
            }
            else{
                numFirstTitleView.visibility = View.VISIBLE
                longTimeStartView.visibility = View.VISIBLE
                numSecondTitleView.text = "次，共"
                // Both counts are required. With last=3 and total=10, the row reads 3, then "次，共",
                // then 10. If either count is null, the whole row is hidden.
                if (item.longServiceCount != null && item.lastLongServiceCount!= null) {
                    longTimeStartView.text = item.lastLongServiceCount.toString()
                    longTimeEndView.text = item.longServiceCount.toString()
                }else{
                    longTimeView.visibility = View.GONE
                }
            }
        }
        // A missing flag is treated like 0, so the time row shows.
        if (item.isLongService == null){
            longTimeView.visibility = View.GONE
            timeView.visibility = View.VISIBLE
        }
        item.appointmentTime?.apply {
            if (isNotEmpty() && this != "null")
                timeView.text = this
        }
        if (item.appointmentTime == null || item.appointmentTime!!.isEmpty() || item.appointmentTime == "null" ) {
            timeView.text = ""
        }

        // Status 2 gets color_999999 and every other status gets color_ff4444.
        if (item.orderStatus == 2) {
            stateView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_999999, null))
        } else {
            stateView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_ff4444, null))
        }
        stateView.text = item.orderStatusName

        // Only statuses 1 and 9 count down toward startTime; every other status has no timer.
        val autoFinishTime = when (item.orderStatus) {
            1, 9 -> item.startTime
            else -> null
        }
        autoFinishTime?.apply {
            // startTime is read as epoch milliseconds; a start 20 minutes ahead gives 1,200,000 ms
            // to count down.
            val countDownTime = toLong() - System.currentTimeMillis()
            // Under one second left, no timer is started, and any earlier timer is cancelled so it
            // stops writing to this recycled holder.
            if (countDownTime < 1000) {
                timeLeftView.visibility = View.GONE
                mCountDownTimer?.cancel()
            } else {
                // The label starts hidden even when a timer runs; onTick reveals it only once 15
                // minutes or less remain.
                timeLeftView.visibility = View.GONE
                mCountDownTimer?.cancel()
                mCountDownTimer = LeftTimeCountDownTimer(
                    toLong(),
                    countDownTime,  //需要根据autoFinishTime 动态计算
                    1000,
                    this@MyConsultListViewHolder
                ).apply {
                    start()
                }
            }
        } ?: apply {
            // Statuses without a countdown hide the label and stop a timer left from a previous
            // bind.
            timeLeftView.visibility = View.GONE
            mCountDownTimer?.cancel()
        }

        // The container is emptied before rebuilding, so buttons from a recycled bind do not pile
        // up.
        btnContainerView.removeAllViews()
        // Entries with blank or "null" text are skipped, but index still comes from the full list,
        // so a skipped entry keeps its slot in the row.
        item.buttonVoList?.forEachIndexed { index, bean ->
            if (bean.text == null || bean.text!!.isEmpty() || bean.text == "null" ) return@forEachIndexed
            // Buttons line up from the right edge: each is 82dp wide and shifted 92dp per index,
            // so index 0 sits flush right, index 1 has a 92dp margin, and there is a 10dp gap
            // between them.
            FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 82f),
                DisplayUtils.dpToPx(context, 30f)
            ).apply {
                gravity = Gravity.END
                rightMargin = DisplayUtils.dpToPx(context, 92f) * index
            }.also { params ->
                btnContainerView.addView(
                    createButtonView(bean.text!!) {
                        // Inside MyConsultHomeActivity the scheme goes through its permission
                        // check together with serviceTypeValue; anywhere else it is opened
                        // directly.
                        if (context is MyConsultHomeActivity) {
                            Log.d("mylog", "context is MyConsultHomeActivity")
                            (context as MyConsultHomeActivity).checkPermissionOnWaitOrRouter(bean.scheme,item.serviceTypeValue)
                        } else {
                            ConsultRouter.instance.openUrl(
                                context,
                                bean.scheme
                            )
                        }
                    }, params
                )
            }
        }

        // Tapping the card opens detailScheme only when it is non-empty and not the string "null".
        itemView.setOnClickListener {
            if (!item.detailScheme.isNullOrEmpty() && item.detailScheme != "null")
                UrlRouter.getInstance().openUrl(context, item.detailScheme)
        }


        }catch (e: Exception){
            HealthLog.error("mylog","我的咨询列表 data 解析失败 $e")
        }
    }

    /**
     * This is called on every tick with the remaining milliseconds and does nothing when the card
     * has no "开始咨询" button.
     */
    private fun enableStartBtn(countDownTime: Long) {
        mStartConsultBtn?.apply {
            // Exactly 900,000 ms (15 minutes) or less enables it; 900,001 ms still disables it and
            // uses the normal background.
            isEnabled = countDownTime <= 15 * 60 * 1000  //15分钟内允许点击
            if (isEnabled) {
                background = null
                background = ResourcesCompat.getDrawable(
                    this@MyConsultListViewHolder.context.resources,
                    R.drawable.shape_bg_mine_consult_btn_light,
                    null
                )
            } else {
                background = null
                background = ResourcesCompat.getDrawable(
                    this@MyConsultListViewHolder.context.resources,
                    R.drawable.shape_bg_mine_consult_btn_normal,
                    null
                )
            }
        }
    }

    /**
     * The label is made visible once, at the first tick within 15 minutes; later ticks return
     * early since it is already shown.
     */
    private fun showCountDownView(countDownTime: Long) {
        if (countDownTime > 15 * 60 * 1000) {   //15分钟内展示
            return
        }
        if (timeLeftView.visibility == View.VISIBLE) return
        timeLeftView.visibility = View.VISIBLE
    }

    /**
     * It takes seconds: 125 gives "剩下2分5秒". Minutes are not capped at 60 and seconds are not
     * zero-padded.
     */
    private fun timeToString(time: Long): String {
        val count = 60
        return "剩下" + time / count + "分" + time % count + "秒"
    }

    /**
     * The background is chosen by the label text. "待评价" and "再次购买" also get color_b582ff text, and
     * unmatched labels share the "立即预约" background.
     */
    private fun createButtonView(content: String, action: () -> Unit): AppCompatTextView {
        return AppCompatTextView(context).apply {
            text = content
            gravity = Gravity.CENTER
            setTextColor(ResourcesCompat.getColor(this@MyConsultListViewHolder.context.resources, R.color.white, null))
            setTextSize(14f)
            when (content) {
                "立即预约" -> background =
                    ResourcesCompat.getDrawable(
                        this@MyConsultListViewHolder.context.resources,
                        R.drawable.shape_bg_mine_consult_btn_light,
                        null
                    )
                "开始咨询" -> background =
                    ResourcesCompat.getDrawable(
                        this@MyConsultListViewHolder.context.resources,
                        R.drawable.select_bg_consult_detail_btn,
                        null
                    )
                "待评价", "再次购买" -> {
                    background = ResourcesCompat.getDrawable(
                        this@MyConsultListViewHolder.context.resources,
                        R.drawable.shape_bg_mine_consult_btn_again,
                        null
                    )
                    setTextColor(
                        ResourcesCompat.getColor(
                            this@MyConsultListViewHolder.context.resources,
                            R.color.color_b582ff,
                            null
                        )
                    )
                }
                else -> background =
                    ResourcesCompat.getDrawable(
                        this@MyConsultListViewHolder.context.resources,
                        R.drawable.shape_bg_mine_consult_btn_light,
                        null
                    )
            }
            // The click goes through ClickProxy, which wraps the listener before the supplied
            // action runs.
            setOnClickListener(ClickProxy(View.OnClickListener {
                action.invoke()
            }))
            // This registers the button for enableStartBtn; if several buttons carry this text,
            // the last one made wins.
            if (content == "开始咨询") {
                mStartConsultBtn = this
            }

        }
    }

    /**
     * The timer keeps a reference to its holder and calls the holder's private helpers, which a
     * nested class is allowed to reach.
     */
    private class LeftTimeCountDownTimer(
        private val startTime: Long,
        millisInFuture: Long,
        countDownInterval: Long,
        private val holder: MyConsultListViewHolder
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // The label's visibility is left as it was, so "已开始" appears only if an earlier tick
            // revealed the label.
            holder.timeLeftView.text = "已开始"
        }

        override fun onTick(millisUntilFinished: Long) {
            // It fires about every 1000 ms. The order matters: reveal the label, update the
            // button, then write the text.
            holder.showCountDownView(millisUntilFinished)
            holder.enableStartBtn(millisUntilFinished)
            // Integer division drops partial seconds, so 61,999 ms shows as 61 seconds, "剩下1分1秒".
            val timeLeft = millisUntilFinished / 1000
            holder.timeLeftView.text = holder.timeToString(timeLeft)
        }
    }
}
