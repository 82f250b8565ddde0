/*
 * Requests the doctor registration notice on the IO dispatcher and returns the response as
 * ResponseBean<Any>. The constructor's urlPath and params are not sent with the request; they only
 * label the ZhaoLogEvent that is posted when the call throws.
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class GetDoctorRegisterNoticeApiCall(
    private val urlPath: String,
    private val params: Map<String, Any>?
) {
    suspend operator fun invoke(): ResponseBean<Any> =
        withContext(Dispatchers.IO) {
            try {
                HttpClient.instance.apiService().getDoctorRegisterNotice().apply {
                    // Auth failure codes: drop the session and stop the request scope
                    if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
                        LogUtil.e("HealthRequest", "request auth invalid")
                        AccountManager.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        // Cancelling the block's scope after logout keeps the caller from
                        // receiving this auth-failure response as a normal result.
                        this@withContext.cancel()
                    }
                }
            } catch (throwable: Throwable) {
                val apiException = ApiException.from(throwable)
                EventBus.getDefault().post(
                    ZhaoLogEvent(
                        urlPath,
                        if (params.isNullOrEmpty()) "" else Gson().toJson(params),
                        1000,
                        apiException.message
                    )
                )
                // Failures come back as a response built from ApiException, so callers get a
                // ResponseBean instead of an exception. Null or empty params are logged as an
                // empty string.
                apiException.toResponse()
            }
        }
}
