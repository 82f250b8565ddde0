/*
 * Shows a fixed two-choice bottom dialog and records the pick in activity.status as the
 * BottomBean's status number in text form. It keeps the dialog in activity.bottomDialog, the same
 * field CertificateClickListener uses, and builds it only while that field is null.
 */
package com.zendemex.ws.ui.applyconsult

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import dialog.helper.DialogHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.health.R
import com.zendemex.ws.bean.BottomBean

class StatusClickListener(private val activity: AddCaseTrainingServiceCertificateActivity) :
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val list = listOf(BottomBean("进行中",0),BottomBean("已完成",1))

        // Unlike the other listeners the list is never empty, so once built the dialog is never
        // reset here.
        if (activity.bottomDialog == null) {
            activity.bottomDialog = DialogHelper.showBottomSelectDialog(
                activity, "状态", list
            ) { _, bean ->
                        activity.findViewById<AppCompatTextView>(R.id.tv_select_status).text = bean.title
                        // Picking 进行中 stores "0" and 已完成 stores "1".
                        activity.status = bean.status.toString()
                        activity.findViewById<AppCompatTextView>(R.id.tv_select_status).setTextColor(
                            ContextCompat.getColor(
                                activity,
                                com.zendemex.base.R.color.color_333333
                            )
                        )
            }
        } else {
            activity.bottomDialog?.show()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
