/*
 * Shows one day cell of a consultation booking calendar, binding month, day, weekday and a
 * capacity badge from a ConsultCalendarBean and switching between selected and unselected styling.
 * setData fills the texts, picks the badge from servicesStatus (0 rest, 1 full, anything else
 * counts from lastServiceNumber), styles the cell by the bean's isSelect flag and wires a click
 * handler. A click reaches the caller's callback only when the count is non-zero and canSelect
 * finds a bookable slot, and canSelect also sets isSelect on the bean. lightSelf restyles the cell
 * later without rebinding data.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultCalendarBean
import kotlinx.android.synthetic.main.app_item_consult_date.view.*

class ConsultServiceDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {

    // Mirrors the selection style last applied by setData or lightSelf; no code in this class
    // reads it back.
    var mSelected = false

    init {
        // Inflates the cell layout into this FrameLayout so the synthetic view references used
        // below (tv_month, tv_left, ll_content) resolve.
        LayoutInflater.from(context).inflate(R.layout.app_item_consult_date, this)
    }

    // Binds one calendar day and returns this view so the caller can add it straight to a
    // container; itemAction is only called from the click handler, never during binding.
    @SuppressLint("SetTextI18n")
    fun setData(
        data: ConsultCalendarBean,
        itemAction: (ConsultServiceDateView) -> Unit
    ): ConsultServiceDateView {
        data.let {
            // Each text field is only written when non-empty and not the literal string "null", so
            // an absent value leaves the layout's existing text in place.
            it.month?.let { month ->
                if (month.isNotEmpty() && month != "null") {
                    tv_month.text = month
                }
            }
            it.day?.let { day ->
                if (day.isNotEmpty() && day != "null") {
                    tv_day.text = day
                }
            }
            it.week?.let { week ->
                if (week.isNotEmpty() && week != "null") {
                    tv_week.text = week
                }
            }

            // 服务状态：0休息 1已满
            it.servicesStatus?.toInt()?.let { status ->
                if (status == 0) {
                    tv_left.text = "休息"
                    tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_full, null)
                } else if (status == 1) {
                    tv_left.text = "已满"
                    tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_full, null)
                } else {
                    // Any other status, including 2, shows the remaining count: lastServiceNumber
                    // 3 gives "剩余" over "3" on the left-count background, while 0 gives "已满".
                    it.lastServiceNumber?.toInt()?.let { left ->
                        if (left == 0) {
                            tv_left.text = "已满"
                            tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_full, null)
                        } else {
                            tv_left.text = "剩余\n$left"
                            tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_left, null)
                        }
                    }
                    // The bare let runs on the view itself, and only when lastServiceNumber is
                    // null, so a missing count is shown as full. If servicesStatus is null, none
                    // of this badge logic runs.
                    it.lastServiceNumber ?: let {
                        tv_left.text = "已满"
                        tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_full, null)
                    }
                }
            }

            // The bean's isSelect flag decides the style: selected turns the texts white and
            // highlights the whole cell background.
            if (it.isSelect) {
                mSelected = true
                ll_content.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_parent, null)
                tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_white_consult_chose_left, null)
                tv_month.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                tv_day.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                tv_week.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            } else {
                tv_month.setTextColor(ResourcesCompat.getColor(resources, R.color.black40, null))
                tv_day.setTextColor(ResourcesCompat.getColor(resources, R.color.black80, null))
                tv_week.setTextColor(ResourcesCompat.getColor(resources, R.color.black80, null))
                mSelected = false
                // When unselected, a rest or full status keeps the servicesStatus text and
                // background with the grey colour. Otherwise tv_left text, colour and background
                // are rebuilt from lastServiceNumber.
                val status = it.servicesStatus?.toInt()
                // Rest and full badges keep the text and background set above and only get the
                // grey text colour; other statuses repeat the count logic so the text colour is
                // set too, purple for remaining slots.
                if (status == 0 || status == 1) {
                    tv_left.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_C4, null))
                } else {
                it.lastServiceNumber?.toInt()?.let { left ->
                    if (left == 0) {
                        tv_left.text = "已满"
                        tv_left.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_C4, null))
                        tv_left.background = null
                        tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_full, null)
                    } else {
                        tv_left.text = "剩余\n$left"
                        tv_left.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_b582ff, null))
                        tv_left.background = null
                        tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_left, null)
                    }
                }
                it.lastServiceNumber ?: let {
                    tv_left.text = "已满"
                    tv_left.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_C4, null))
                    tv_left.background = null
                    tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_full, null)
                }
                }
                // Clearing the container background undoes any highlight left from an earlier
                // selected binding of this view.
                ll_content.background = null
            }

            ll_content.setOnClickListener {
                // A null or zero count blocks the click before canSelect runs, so such a day can
                // never mark its bean selected.
                if (data.lastServiceNumber == null || data.lastServiceNumber?.toInt() == 0) {
                    return@setOnClickListener
                }
                // Example: servicesStatus 2, lastServiceNumber 4 and an afternoon slot with status
                // 1 reaches the callback; servicesStatus 1 with a count of 4 passes the check
                // above but canSelect returns false.
                if (canSelect(data)) {
                    itemAction.invoke(this@ConsultServiceDateView)
                }
            }
        }
        return this
    }

    // Restyles the cell only; the texts, the badge text colour and the bean are untouched, so the
    // caller keeps selection in sync itself.
    fun lightSelf(selected: Boolean) {
        mSelected = selected
        if (selected) {
            ll_content.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_parent, null)
            tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_white_consult_chose_left, null)
            tv_month.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            tv_day.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            tv_week.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
        } else {
            ll_content.background = null
            // Unselecting always restores the left-count badge background, even for a day shown as
            // rest or full.
            tv_left.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_left, null)
            tv_month.setTextColor(ResourcesCompat.getColor(resources, R.color.black40, null))
            tv_day.setTextColor(ResourcesCompat.getColor(resources, R.color.black80, null))
            tv_week.setTextColor(ResourcesCompat.getColor(resources, R.color.black80, null))
        }
    }

    // True when servicesStatus is 2 and at least one morning, afternoon or night slot has status
    // 1; on success it also sets isSelect on the bean, so a later setData with the same bean draws
    // it selected.
    private fun canSelect(bean: ConsultCalendarBean): Boolean {
        var hasSelected = false
        if (bean.servicesStatus?.toInt() != 2) {
            return hasSelected
        }
        bean.amServiceList?.forEach {
            it.status?.toInt()?.apply {
                if (this == 1) {
                    // 任选其一
                    if (hasSelected) {
                        // This only leaves the apply block, not the loop; later slots are still
                        // visited but change nothing once a slot was found.
                        return@apply
                    }
                    hasSelected = true
                    bean.isSelect = true
                }
            }
        }

        bean.pmServiceList?.forEach {
            it.status?.toInt()?.apply {
                if (this == 1) {
                    // 任选其一
                    if (hasSelected) {
                        return@apply
                    }
                    hasSelected = true
                    bean.isSelect = true
                }
            }
        }

        bean.nightServiceList?.forEach {
            it.status?.toInt()?.apply {
                if (this == 1) {
                    // 任选其一
                    if (hasSelected) {
                        return@apply
                    }
                    hasSelected = true
                    bean.isSelect = true
                }
            }
        }
        // Also false when all three slot lists are null or empty.
        return hasSelected
    }
}
