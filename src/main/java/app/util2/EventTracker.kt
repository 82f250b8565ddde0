package app.util2

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/** Sends an analytics event with its properties to the analytics SDK. */
object EventTracker {

    @JvmStatic
    fun track(event: String, properties: Map<String, Any?>) {
        val json = JSONObject()
        properties.forEach { (key, value) -> json.put(key, value ?: JSONObject.NULL) }
        SensorsDataAPI.sharedInstance().track(event, json)
    }
}
