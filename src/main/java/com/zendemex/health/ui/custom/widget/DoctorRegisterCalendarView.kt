/*
 * Shows one row of a doctor's registration calendar: a week label plus morning, afternoon and
 * night status texts taken from a DoctorRegisterCalendarBean. The constructors inflate the layout
 * into this frame. setData then writes each field into its text view, and every child lookup goes
 * through getChildView, which caches views by id. Each text is either written or cleared, so the
 * same instance can be filled again.
 */
package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R
import com.zendemex.health.bean.DoctorRegisterCalendarBean
import app.util3.ResourceUtils as ColorUtils

class DoctorRegisterCalendarView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this as root attaches the children that getChildView finds; tv_week,
        // tv_am, tv_pm and tv_night must exist, since casting a missing (null) view to
        // AppCompatTextView throws.
        LayoutInflater.from(context).inflate(R.layout.layout_doctor_register_calendar, this)
    }

    fun setData(item: DoctorRegisterCalendarBean): DoctorRegisterCalendarView {
        val week = item.week
        // An empty value, null or the literal text "null" counts as missing; the paired opposite
        // checks mean exactly one branch runs, so a reused row never keeps an old label.
        if (!week.isNullOrEmpty() && week != "null") {
            ((getChildView(R.id.tv_week) as AppCompatTextView)).text = week
        }
        if (week.isNullOrEmpty() || week == "null") {
            ((getChildView(R.id.tv_week) as AppCompatTextView)).text = ""
        }
        val morningStatus = item.morningStatus
        if (!morningStatus.isNullOrEmpty() && morningStatus != "null") {
            ((getChildView(R.id.tv_am) as AppCompatTextView)).text = morningStatus
            // Only 1 (color_333333) and 2 (color_C4) choose a color; any other value, say 0,
            // leaves the color the view already had, even one from an earlier setData call.
            if (item.morningStatusValue == 1) {
                ((getChildView(R.id.tv_am) as AppCompatTextView)).setTextColor(
                    ColorUtils.helper.getColor(
                        R.color.color_333333
                    )
                )
            } else if (item.morningStatusValue == 2) {
                ((getChildView(R.id.tv_am) as AppCompatTextView)).setTextColor(
                    ColorUtils.helper.getColor(
                        R.color.color_C4
                    )
                )
            }
        }
        // Clearing the text does not reset its color.
        if (morningStatus.isNullOrEmpty() || morningStatus == "null") {
            ((getChildView(R.id.tv_am) as AppCompatTextView)).text = ""
        }
        val afternoonStatus = item.afternoonStatus
        if (!afternoonStatus.isNullOrEmpty() && afternoonStatus != "null") {
            ((getChildView(R.id.tv_pm) as AppCompatTextView)).text = afternoonStatus
            if (item.afternoonStatusValue == 1) {
                ((getChildView(R.id.tv_pm) as AppCompatTextView)).setTextColor(
                    ColorUtils.helper.getColor(
                        R.color.color_333333
                    )
                )
            } else if (item.afternoonStatusValue == 2) {
                ((getChildView(R.id.tv_pm) as AppCompatTextView)).setTextColor(
                    ColorUtils.helper.getColor(
                        R.color.color_C4
                    )
                )
            }
        }
        if (afternoonStatus.isNullOrEmpty() || afternoonStatus == "null") {
            ((getChildView(R.id.tv_pm) as AppCompatTextView)).text = ""
        }
        val nightStatus = item.nightStatus
        if (!nightStatus.isNullOrEmpty() && nightStatus != "null") {
            ((getChildView(R.id.tv_night) as AppCompatTextView)).text = nightStatus
            if (item.nightStatusValue == 1) {
                ((getChildView(R.id.tv_night) as AppCompatTextView)).setTextColor(
                    ColorUtils.helper.getColor(
                        R.color.color_333333
                    )
                )
            } else if (item.nightStatusValue == 2) {
                ((getChildView(R.id.tv_night) as AppCompatTextView)).setTextColor(
                    ColorUtils.helper.getColor(
                        R.color.color_C4
                    )
                )
            }
        }
        if (nightStatus.isNullOrEmpty() || nightStatus == "null") {
            ((getChildView(R.id.tv_night) as AppCompatTextView)).text = ""
        }
        // Returning this lets callers chain after setData.
        return this
    }

    /**
     * Child views already looked up, keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A cached view is returned directly; otherwise findViewById searches this view's children and
     * the result is stored. A null result is stored too, but it counts as a miss, so it is
     * searched again on every call.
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
     * The map is kept; the next lookups search the children afresh.
     */
    open fun clearCache() {
        viewCache?.clear()
    }
}
