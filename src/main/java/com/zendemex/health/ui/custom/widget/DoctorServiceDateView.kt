/*
 * A day cell for a doctor's schedule calendar that inflates its layout once and is then filled by
 * setData. setData writes the date text, chooses a rest, full or remaining-slots state that sets
 * enable, applies selection through lightSelf and binds the click. enable is set before lightSelf
 * runs, because lightSelf does nothing on a disabled cell. Clicks reach the caller's callback only
 * for an enabled cell that is not already selected.
 */
package com.zendemex.health.ui.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.util3.ResourceUtils as ColorUtils
import com.zendemex.health.R
import com.zendemex.health.bean.DoctorCalendarItemBean
import kotlinx.android.synthetic.main.app_item_doctor_date.view.*

class DoctorServiceDateView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : FrameLayout(context, attrs, defStyleAttr) {

    // Changed only by lightSelf on an enabled cell; while true, clicks on the cell are ignored.
    var mSelected = false
    // False for rest or full days, which blocks both clicks and lightSelf.
    var enable = true
    init {
        LayoutInflater.from(context).inflate(R.layout.app_item_doctor_date, this)
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: DoctorCalendarItemBean, itemAction: (view: DoctorServiceDateView) -> Unit): DoctorServiceDateView {
        // Empty values and the literal string "null" are skipped, so the view keeps its previous
        // text.
        if (!data.month.isNullOrEmpty() && data.month != "null") {
            tv_month.text = data.month
        }
        if (!data.day.isNullOrEmpty()  && data.day != "null") {
            tv_day.text = data.day
        }
        if (!data.week.isNullOrEmpty() && data.week != "null") {
            tv_week.text = data.week
        }

        // 休息
        if (data.receive == 0){
           tv_left.text = "休息"
            tv_left.setTextColor(ColorUtils.getColor(R.color.color_C4))
            tv_left.background = ColorUtils.getDrawable(R.drawable.shape_bg_doctor_full)
            ll_content.background = null
            tv_month.setTextColor(ColorUtils.getColor(R.color.color_black_40))
            tv_day.setTextColor(ColorUtils.getColor(R.color.color_black_80))
            tv_week.setTextColor(ColorUtils.getColor(R.color.color_black_80))
            enable = false
        } else if (data.appointmentStatus == 0){
            tv_left.text = "已满"
            tv_left.setTextColor(ColorUtils.getColor(R.color.color_C4))
            tv_left.background = ColorUtils.getDrawable(R.drawable.shape_bg_doctor_full)
            ll_content.background = null
            tv_month.setTextColor(ColorUtils.getColor(R.color.color_black_40))
            tv_day.setTextColor(ColorUtils.getColor(R.color.color_black_80))
            tv_week.setTextColor(ColorUtils.getColor(R.color.color_black_80))
            enable = false
        } else {
            // With leftNumber 3 the label shows the word and 3 on two lines; the text color is not
            // set here, so it keeps its current color.
            tv_left.text = "剩余\n${data.leftNumber}"
            tv_left.background = ColorUtils.getDrawable(R.drawable.shape_bg_doctor_left)
            enable = true
        }

        //选中
        if (data.isSelect){
            // For a disabled cell this returns early, so a selected rest or full day keeps its
            // grey styling.
            lightSelf(true)
        } else {
            lightSelf(false)
            // lightSelf(false) returns early on disabled cells, so these branches reapply the rest
            // or full styling; on enabled cells they overwrite tv_left after lightSelf.
            if (data.receive == 0){
                tv_left.text = "休息"
                tv_left.setTextColor(ColorUtils.getColor(R.color.color_C4))
                tv_left.background = ColorUtils.getDrawable(R.drawable.shape_bg_doctor_full)
                ll_content.background = null
                tv_month.setTextColor(ColorUtils.getColor(R.color.color_black_40))
                tv_day.setTextColor(ColorUtils.getColor(R.color.color_black_80))
                tv_week.setTextColor(ColorUtils.getColor(R.color.color_black_80))
            } else if (data.appointmentStatus == 0){
                tv_left.text = "已满"
                tv_left.setTextColor(ColorUtils.getColor(R.color.color_C4))
                tv_left.background = ColorUtils.getDrawable(R.drawable.shape_bg_doctor_full)
                ll_content.background = null
                tv_month.setTextColor(ColorUtils.getColor(R.color.color_black_40))
                tv_day.setTextColor(ColorUtils.getColor(R.color.color_black_80))
                tv_week.setTextColor(ColorUtils.getColor(R.color.color_black_80))
            } else {
                tv_left.text = "剩余\n${data.leftNumber}"
                tv_left.background = ColorUtils.getDrawable(R.drawable.shape_bg_doctor_left)
            }
        }

        // The listener is replaced on each setData call, and enable and mSelected are read at
        // click time.
        ll_content.setOnClickListener {
            if (enable && !mSelected){
                // The cell does not highlight itself; the callback gets the cell so the caller can
                // call lightSelf.
                itemAction(this)
            }
        }

        // Returns the same view so the call can be chained.
        return this
    }

    fun lightSelf(select: Boolean) {
        // A disabled cell keeps its previous mSelected value and styling.
        if (enable.not()) return
        mSelected = select
        if (select){
            ll_content.background = ColorUtils.getDrawable(R.drawable.app_bg_doctor_date)
            tv_left.background = ColorUtils.getDrawable(R.drawable.shape_bg_doctor_chose)
            tv_month.setTextColor(ColorUtils.getColor(R.color.white))
            tv_day.setTextColor(ColorUtils.getColor(R.color.white))
            tv_week.setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            // Deselecting restores the colors and badge used for an available day.
            ll_content.background = null
            tv_left.background = ColorUtils.getDrawable(R.drawable.shape_bg_doctor_left)
            tv_month.setTextColor(ColorUtils.getColor(R.color.color_black_40))
            tv_day.setTextColor(ColorUtils.getColor(R.color.color_black_80))
            tv_week.setTextColor(ColorUtils.getColor(R.color.color_black_80))
        }
    }
}
