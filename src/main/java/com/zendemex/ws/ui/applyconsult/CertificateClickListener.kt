/*
 * Builds a bottom selection dialog of certificate names from the view model's occupation config
 * and writes the pick into the activity's certificate views. The dialog is stored in
 * activity.bottomDialog, which StatusClickListener also fills.
 */
package com.zendemex.ws.ui.applyconsult

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import dialog.helper.DialogHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.health.R
import com.zendemex.ws.bean.BottomBean

class CertificateClickListener(private val activity: AddCaseTrainingServiceCertificateActivity) :
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val list = arrayListOf<BottomBean>()
        // The list stays empty when the config has no value yet or its certificates are null. Each
        // name becomes a BottomBean with status 0.
        activity.viewModel.occupationConfig().value?.certificates?.let { it ->
            for (s in it) {
                list.add(BottomBean(s,0))
            }
        }
        // The dialog is cached on the activity once built with choices, so the certificate list is
        // read only until then. Later clicks re-show it unchanged.
        if (activity.bottomDialog == null) {
            activity.bottomDialog = DialogHelper.showBottomSelectDialog(
                activity,"证件",list) { _, bean ->
                        activity.findViewById<AppCompatTextView>(R.id.tv_certificate_name).text = bean.title
                        // Once a choice is made, the label switches to color_333333.
                        activity.findViewById<AppCompatTextView>(R.id.tv_certificate_name).setTextColor(
                            ContextCompat.getColor(
                                activity,
                                com.zendemex.base.R.color.color_333333
                            )
                        )
                        // The free-text name field is only shown for the "其他" entry
                        activity.findViewById<AppCompatEditText>(R.id.ed_certificate_other_name).visibility =
                            if (bean.title=="其他") View.VISIBLE else View.GONE
                }
            // With no choices the field is cleared, so a click after the config loads builds the
            // dialog again instead of re-showing an empty one.
            if (list.isEmpty()) activity.bottomDialog = null
        } else {
            activity.bottomDialog?.show()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
