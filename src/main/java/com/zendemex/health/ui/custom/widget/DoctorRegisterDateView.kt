/*
 * Shows one selectable date cell with month, day and week texts and an optional divider. setData
 * fills the texts, applies the selected or unselected look through lightSelf and installs a click
 * handler that hands this cell back to the caller. The caller can then call lightSelf on cells to
 * move the highlight. All child lookups go through the getChildView cache.
 */
package com.zendemex.health.ui.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R
import com.zendemex.health.bean.DoctorCalendarItemBean
import app.util3.ResourceUtils as ColorUtils

class DoctorRegisterDateView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The layout must contain v_divider, ll_content, tv_month, tv_day and tv_week, because
        // each is cast to a non-null type and a missing one throws.
        LayoutInflater.from(context).inflate(R.layout.app_item_doctor_date_register, this)
    }

    /**
     * Unlike the calendar row, an empty, null or "null" month, day or week leaves the earlier text
     * in place, so a reused cell keeps it.
     */
    @SuppressLint("SetTextI18n")
    fun setData(
        light: Boolean,
        hideDivider: Boolean,
        data: DoctorCalendarItemBean,
        itemAction: (DoctorRegisterDateView) -> Unit
    ): DoctorRegisterDateView {
        ((getChildView(R.id.v_divider)) as View).visibility =
            if (hideDivider) View.GONE else View.VISIBLE

        val month = data.month
        if (!month.isNullOrEmpty() && month != "null") {
            ((getChildView(R.id.tv_month)) as AppCompatTextView).text = month
        }
        val day = data.day
        if (!day.isNullOrEmpty() && day != "null") {
            ((getChildView(R.id.tv_day)) as AppCompatTextView).text = day
        }
        val week = data.week
        if (!week.isNullOrEmpty() && week != "null") {
            ((getChildView(R.id.tv_week)) as AppCompatTextView).text = week
        }
        lightSelf(light)
        ((getChildView(R.id.ll_content)) as LinearLayout).setOnClickListener {
            itemAction(this)
        }
        return this
    }

    /**
     * true gives app_bg_register_date with white text; false gives app_bg_register_date_normal
     * with a color_A6A5AA month and color_313032 day and week. The divider and the texts
     * themselves are untouched.
     */
    fun lightSelf(select: Boolean) {
        if (select) {
            ((getChildView(R.id.ll_content)) as LinearLayout).background =
                ColorUtils.helper.getDrawable(R.drawable.app_bg_register_date)
            ((getChildView(R.id.tv_month)) as AppCompatTextView).setTextColor(
                ColorUtils.helper.getColor(
                    R.color.white
                )
            )
            ((getChildView(R.id.tv_day)) as AppCompatTextView).setTextColor(
                ColorUtils.helper.getColor(
                    R.color.white
                )
            )
            ((getChildView(R.id.tv_week)) as AppCompatTextView).setTextColor(
                ColorUtils.helper.getColor(
                    R.color.white
                )
            )
        } else {
            ((getChildView(R.id.ll_content)) as LinearLayout).background =
                ColorUtils.helper.getDrawable(R.drawable.app_bg_register_date_normal)
            ((getChildView(R.id.tv_month)) as AppCompatTextView).setTextColor(
                ColorUtils.helper.getColor(
                    R.color.color_A6A5AA
                )
            )
            ((getChildView(R.id.tv_day)) as AppCompatTextView).setTextColor(
                ColorUtils.helper.getColor(
                    R.color.color_313032
                )
            )
            ((getChildView(R.id.tv_week)) as AppCompatTextView).setTextColor(
                ColorUtils.helper.getColor(
                    R.color.color_313032
                )
            )
        }
    }

    /**
     * Child views already looked up, keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Hits come from viewCache and misses from findViewById; an id that is not found is searched
     * again each time.
     */
    open fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var findViewById = viewCache!![id]
        if (findViewById == null) {
            findViewById = findViewById(id)
            viewCache!![id] = findViewById
        }
        return findViewById
    }

    /**
     * The next lookups search the children again.
     */
    open fun clearCache() {
        viewCache?.clear()
    }
}
