/*
 * Applies a chosen time slot to the dialog. It copies the schedule id and day type, builds the
 * display text for the appointment time, and restyles every time view so that only the selected
 * one is marked.
 */
package com.zendemex.health.dialog

import com.zendemex.health.bean.DayNameResponse
import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.ui.custom.widget.DoctorServiceTimeView
import kotlin.jvm.internal.Ref

/**
 * 日期显示选中
 */
class DayNameSelectedAction(
    private val selectedView: DoctorServiceTimeView,
    private val dialog: DoctorServiceChoseDialog,
    private val lastSelectDateType: Ref.IntRef,
    private val calendarBean: DoctorCalendarItemBean
) : (DayNameResponse) -> Unit {
    override fun invoke(dayName: DayNameResponse) {
        applyDayName(dayName)
    }

    private fun applyDayName(dayName: DayNameResponse) {
        dialog.scheduleId = calendarBean.scheduleId
        // dayType must be set before askTime, because the label below reads dialog.dayType.
        dialog.dayType = dayName.dayType
        dialog.askTime = "${calendarBean.month}${calendarBean.day}日，${calendarBean.week}${
            when (dialog.dayType) { "1" -> "早上"; "2" -> "下午"; else -> "晚上" }
        }时段"
        dialog.realTimeViewList.forEach {
            // Items are compared with ==, so exactly one view gets the selected style if it
            // appears in realTimeViewList.
            it.updateStyle(it == selectedView)
        }
    }
}
