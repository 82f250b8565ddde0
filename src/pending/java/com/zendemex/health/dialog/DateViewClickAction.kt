/*
 * Handles a tap on a date cell in the doctor service dialog. It updates the dialog's selected
 * date, highlights the tapped view, dims every other date view, then posts a measuring runnable.
 */
package com.zendemex.health.dialog

import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.ui.custom.widget.DoctorServiceDateView

/**
 * 选择日期
 */
class DateViewClickAction(
    private val calendarBean: DoctorCalendarItemBean,
    private val targetView: DoctorServiceDateView,
    private val index: Int,
    private val list: ArrayList<DoctorCalendarItemBean>,
    private val dialog: DoctorServiceChoseDialog,
    private val params: Map<*, *>
) : (DoctorServiceDateView) -> Unit {
    override fun invoke(view: DoctorServiceDateView) {
        selectDateView(view)
    }

    private fun selectDateView(view: DoctorServiceDateView) {
        // Passes null as the second argument.
        dialog.invokeSetTimeItemDate(calendarBean,null)
        //点亮自己
        view.lightSelf(true)
        // Leaves exactly one lit view among dialog.dateViews, provided the tapped view is in that
        // list.
        for (it in dialog.dateViews) { if (it != view) it.lightSelf(false) }
        // View.post queues the runnable on the UI thread, so it runs after the current highlight
        // changes.
        targetView.post(MeasureDateViewRunnable(this))
    }
}
