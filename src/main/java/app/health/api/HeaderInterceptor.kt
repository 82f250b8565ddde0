/*
 * Signs outgoing OkHttp requests by adding computed headers before passing each request down the
 * chain. intercept gathers the non-empty parameters, taken from GET query strings or POST form
 * bodies. encodeParams trims each value, URL-encoding it on API 22 and below. signParams sends the
 * values to RequestSigner with a millisecond timestamp and device info, then builds the header
 * list. When signing does not succeed, no headers are added and the original request proceeds
 * unchanged.
 */
package app.health.api

import android.os.Build
import app.health.util.HealthLog
import app.util2.AppContext
import com.ixrorel.basic.AppBuildConfig
import com.ixrorel.basic.RequestSigner
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.http.NameValuePair
import com.ixrorel.basic.http.internal.Sid
import com.ixrorel.basic.http.net.ConfigConstant
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.utils.ChannelUtil
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.LinkedList
import java.util.Locale

/**
 * 自定义加密请求头
 */
class HeaderInterceptor : Interceptor {
    /**
     * Overwritten on each successful signing when an application instance is available; when the
     * holder is null it keeps its previous value.
     */
    var channel: String? = null

    /**
     * Rebuilt on every access. Because it goes out through addHeader, it is added next to any
     * User-Agent header the request already has.
     */
    val userAgent: String
        get() = String.format(
            Locale.CHINA, "SNSNDK-HTTP/%s (%s; Android %s;%s;)",
            AppBuildConfig.API_VERSION_NAME,
            Build.MODEL,
            Build.VERSION.RELEASE, AppBuildConfig.APP_IDENTITY
        )

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        val httpUrlBuilder = request.url.newBuilder()
        val outParams = mutableListOf<NameValuePair>()

        // Only GET and FormBody POST requests contribute parameters; every other request is signed
        // with an empty list. queryParameterNames is a set, so a repeated query name yields one
        // pair holding its first value.
        if ("GET" == request.method) {
            val httpUrl = httpUrlBuilder.build()
            for (queryParameterName in httpUrl.queryParameterNames) {
                if (!httpUrl.queryParameter(queryParameterName).isNullOrEmpty()) {
                    val key = queryParameterName
                    val value = httpUrl.queryParameter(queryParameterName)!!
                    outParams.add(NameValuePair(key, value))
                }
            }
        } else if ("POST" == request.method && request.body is FormBody) {
            val formBody = request.body as FormBody
            for (i in 0 until formBody.size) {
                // Empty form values are skipped, but repeated field names are kept as separate
                // pairs in body order.
                if (!formBody.value(i).isNullOrEmpty()) {
                    val key = formBody.name(i)
                    val value = formBody.value(i)
                    outParams.add(NameValuePair(key, value))
                }
            }
        }

        // A null result means signing failed, so the request is sent without any added headers.
        encodeParams(outParams)?.forEach {
            requestBuilder.addHeader(it.name, it.value)
            HealthLog.error("HealthHeader", "params key is ${it.name}")
        }

        return chain.proceed(requestBuilder.build())
    }

    /**
     * 将参数处理成键值对
     *
     * @param outParams 普通的键值对
     * @return 加密后的键值对
     */
    fun encodeParams(outParams: List<NameValuePair>): List<NameValuePair>? {
        // On API 22 or lower each value is URL-encoded before signing, so "a b" becomes "a+b"; on
        // newer versions the raw trimmed value is signed.
        val atMostLollipopMr1 = android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
        val receivers = mutableListOf<Array<String?>>()
        for (outParam in outParams) {
            val mapEntity: Array<String?> = arrayOfNulls(2)
            mapEntity[0] = outParam.name
            // Trimming drops all characters up to and including space, so a whitespace-only value
            // becomes an empty string.
            val value = outParam.value?.trim { it <= ' ' }
            if (!value.isNullOrEmpty()) {
                try {
                    mapEntity[1] = if (atMostLollipopMr1) URLEncoder.encode(value, "UTF-8") else value
                } catch (e: UnsupportedEncodingException) {
                    mapEntity[1] = ""
                    e.printStackTrace()
                }
            } else {
                mapEntity[1] = ""
            }
            receivers.add(mapEntity)
        }

        // instanceList is always null on this path.
        return signParams(receivers.toTypedArray(), null)
    }

    /**
     * 对参数进行签名，然后转换为请求参数列表
     *
     * @param forms 从 HTTP 层传入的请求参数
     * @return 请求参数列表，签名失败时为 null
     */
    private fun signParams(forms: Array<Array<String?>>, instanceList: String?): List<NameValuePair>? {
        Log.d("mylog", "devicebean is ${Gson().toJson(DeviceBean.getInstance())}")

        var list: MutableList<NameValuePair>? = null
        var deviceInfo: String? = null
        val atMostLollipopMr1 = android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
        try {
            // If encoding throws, deviceInfo stays null and is still passed to the signer.
            deviceInfo = if (atMostLollipopMr1) URLEncoder.encode(DeviceBean.getInstance().toString(), "UTF-8") else DeviceBean.getInstance().toString()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // The same timestamp string goes to the signer and into the rt header, so both carry an
        // identical value.
        val rt = System.currentTimeMillis().toString()
        val signBean = RequestSigner().encrypt(ConfigConstant.GATEWAY_VERSION, rt, deviceInfo, instanceList, forms)
        // 10000 is the only code treated as success; any other code leaves list null.
        if (signBean.code == 10000) {
            list = LinkedList()
            list.add(NameValuePair("User-Agent", userAgent))
            list.add(NameValuePair("rv", ConfigConstant.GATEWAY_VERSION))
            list.add(NameValuePair("rt", rt))
            list.add(NameValuePair("pk", ConfigConstant.PACKAGE_NAME))
            list.add(NameValuePair("si", signBean.key))
            list.add(NameValuePair("ti", signBean.trace))
            list.add(NameValuePair("sk", signBean.signature))
            list.add(NameValuePair("ov", Build.VERSION.SDK_INT.toString()))
            list.add(NameValuePair("sid", Sid.getSid()))
            val channelUtil = ChannelUtil()
            AppContext.ApplicationHolder.application?.let {
                channel = channelUtil.getCs(it)
            }
            // cs and s are added only when non-empty, while p is always added, even when it is
            // empty.
            if (!channel.isNullOrEmpty()) {
                list.add(NameValuePair("cs", channel))
            }
            list.add(NameValuePair("p", signBean.p))
            if (!signBean.s.isNullOrEmpty()) {
                list.add(NameValuePair("s", signBean.s))
            }
        }
        return list
    }
}
