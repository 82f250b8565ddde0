/*
 * Offers the configured service duration types in a bottom dialog. On selection it shows the title
 * in tv_type_status and stores it in activity.serviceTimeTitle. The dialog lives in its own
 * activity field, serviceTimeBottomDialog.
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

class ServiceDurationClickListener(private val activity: AddCaseTrainingServiceCertificateActivity) :
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val list = arrayListOf<BottomBean>()
        // Empty while occupationConfig has no value or serviceDurationTypes is null. Each entry
        // gets status 0 since only the title is used.
        activity.viewModel.occupationConfig().value?.serviceDurationTypes?.let { it ->
            for (s in it) {
                list.add(BottomBean(s,0))
            }
        }
        // Cached once built with choices, so later changes to serviceDurationTypes are not picked up
        // until a new activity.
        if (activity.serviceTimeBottomDialog == null) {
            activity.serviceTimeBottomDialog = DialogHelper.showBottomSelectDialog(
                activity,"状态",list) { _, bean ->
                        activity.findViewById<AppCompatTextView>(R.id.tv_type_status).text = bean.title
                        // Kept alongside the visible text so the chosen title can be read from the
                        // activity.
                        activity.serviceTimeTitle = bean.title
                        activity.findViewById<AppCompatTextView>(R.id.tv_type_status).setTextColor(
                            ContextCompat.getColor(
                                activity,
                                com.zendemex.base.R.color.color_333333
                            )
                        )
                }
            // An empty list leaves the field null, so the next click rebuilds the dialog rather
            // than re-showing it.
            if (list.isEmpty()) activity.serviceTimeBottomDialog = null
        } else {
            activity.serviceTimeBottomDialog?.show()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
