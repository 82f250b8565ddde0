/*
 * Reads route details from in-app URLs and sends analytics events to the Sensors Data SDK.
 */
package app.util2

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object UrlTracker {


    /**
     * An empty URL or any other path gives "". Only the two doctor detail paths read the doctorId
     * query value.
     */
    fun getDoctorId(url:String):String{
        if(url.length==0)return ""
        var id = ""
        val parsedUrl = UrlRouter.getDefault().parseUrl(url)
        var path = parsedUrl.path
        when(path){
            "/doctor/consult_detail","/doctor/listen_detail"->{
                id = UrlRouter.getDefault().getQueryParam(parsedUrl,"doctorId")
            }
        }
        return id
    }


    public fun getPath(url:String):String{
        val parsedUrl = UrlRouter.getDefault().parseUrl(url)
        return  parsedUrl.path
    }

    /**
     * 通用事件追踪方法
     * @param eventName 事件名称
     * @param map 事件参数
     */
     fun trackEvent(eventName: String, map: Map<out String?, Any?>) {
        try {
            val properties = JSONObject()
            // A null value removes its key in JSONObject.put, so null entries are left out of the
            // event.
            map.forEach { (key, value) ->
                properties.put(key, value)
            }
            // An exception while building or sending is printed and swallowed, so the caller never
            // sees a failed event.
            SensorsDataAPI.sharedInstance().track(eventName, properties)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
