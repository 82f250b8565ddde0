/*
 * Click handler that only reports the tap to analytics and does not end or skip the advert.
 */
package com.zendemex.health.ui.adv

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object TrackingClickListener : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
