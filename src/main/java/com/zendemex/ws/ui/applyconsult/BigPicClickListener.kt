package com.zendemex.ws.ui.applyconsult

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.health.ui.me.BigPicActivity

class BigPicClickListener(
    private val imageUrl: String?,
    private val activity: AddCaseTrainingServiceCertificateActivity,
    private val view: View?
) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Opens the image full screen from the host activity's mActivity; a null imageUrl opens
        // as an empty one.
        BigPicActivity.LAUNCHER.start2(activity.mActivity, imageUrl.orEmpty(), false)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
