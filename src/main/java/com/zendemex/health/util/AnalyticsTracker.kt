package com.zendemex.health.util

import android.content.Context
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Sends a named analytics event with its properties through the Sensors SDK.
 */
object AnalyticsTracker {

    fun track(context: Context, event: String, properties: Map<String, Any?>) {
        SensorsDataAPI.sharedInstance().track(event, JSONObject(properties))
    }
}
