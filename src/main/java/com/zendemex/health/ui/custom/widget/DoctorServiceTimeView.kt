/*
 * Shows one appointment time slot as a single label. It reads "剩余" plus the remaining count when
 * status is 1 and "已满" otherwise. setText fills the label and wires the click, and lightSelf
 * switches between the theme-colored selected style and the white unselected style.
 */
package com.zendemex.health.ui.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.util3.ResourceUtils as ColorUtils
import com.zendemex.health.R
import com.zendemex.health.bean.DayNameResponse
import kotlinx.android.synthetic.main.item_doctor_chose_time_full.view.*

/**
 * 时间预约 已满的样式
 */
class DoctorServiceTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_doctor_chose_time_full, this)
    }

    // When true, lightSelf leaves the styling unchanged. It is set from setText's full argument.
    private var isFull: Boolean = false

    @SuppressLint("SetTextI18n")
    fun setText(data: DayNameResponse, full: Boolean = false, light: Boolean = false, action: (DayNameResponse) -> Unit): DoctorServiceTimeView {
        if (data.status == 1) {
            // 显示剩余
            tv_time_stop.text = "剩余\n${data.lastCount}"
            // 设置样式
            lightSelf(false)
        } else {
            // 显示已满
            tv_time_stop.text = "已满"
        }
        isFull = full
        // The handler captures this call's full value, so a full slot ignores clicks. setText
        // returns this so calls can be chained.
        setOnClickListener {
            if (!full) {
                action(data)
            }
        }
        if (light) {
            lightSelf(true)
        }
        return this
    }

    // Selected uses a theme background with white text, and unselected uses a white background
    // with color_333333 text.
    fun lightSelf(light: Boolean) {
        if (!isFull) {
            if (light) {
                tv_time_stop.background = ColorUtils.getDrawable(R.drawable.shape_bg_theme_corner_4)
                tv_time_stop.setTextColor(ColorUtils.getColor(R.color.white))
            } else {
                tv_time_stop.background = ColorUtils.getDrawable(R.drawable.shape_bg_white_4)
                tv_time_stop.setTextColor(ColorUtils.getColor(R.color.color_333333))
            }
        }
    }

}
