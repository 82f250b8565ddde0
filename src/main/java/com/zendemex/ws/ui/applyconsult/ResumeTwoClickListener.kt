/*
 * Singleton click listener whose only effect is reporting the clicked view to the analytics SDK.
 */
package com.zendemex.ws.ui.applyconsult

import android.view.View

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

// 简历第二步页面的点击监听器，只上报点击埋点
object ResumeTwoClickListener : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // The nullable view is forwarded to the tracker as is.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
