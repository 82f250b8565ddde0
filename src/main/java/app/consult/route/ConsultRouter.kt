package app.consult.route

import android.content.Context
import app.util2.UrlRouter
import com.ixrorel.basic.log.Log

object ConsultRouter {
    /** Callers reach the object as ConsultRouter.instance or ConsultRouter.getInstance(). */
    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance() = this

    //问诊首页入口
    const val consultHomeUrl1 =
        "sampleapp://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=1"

    const val consultHomeUrl2 =
        "sampleapp://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=2"


    fun login(
        context: Context?,
        map: Map<String, Any>? = null
    ) {
        Log.d("zdLog", "realLogin")
        openUrl(context, "zdhealth:/" + UrlRouter.LOGIN_HEALTH, map)
    }

    @JvmOverloads
    fun openUrl(
        context: Context?,
        url: String?,
        map: Map<String, Any>? = null
    ) {
        if (url.isNullOrEmpty()) return
        context?.let {
            val stringBuilder = StringBuilder(url)
            if (!map.isNullOrEmpty()) {
                if (!url.contains("?")) {
                    stringBuilder.append("?")
                }
                for ((key, value) in map) {
                    stringBuilder.append("&").append(key).append("=").append(value)
                }
            }
            UrlRouter.getInstance().openUrl(
                it,
                stringBuilder.toString()
            )
        }

    }


    fun openByType(context: Context?, type: Int = 0, map: MutableMap<String, Any>? = null) {
        // 未传入参数时新建一个参数表
        val params = map ?: LinkedHashMap()
        params["type"] = type
        this.openUrl(context, "zdhealth:/" + UrlRouter.LOGIN, params)
    }

}
