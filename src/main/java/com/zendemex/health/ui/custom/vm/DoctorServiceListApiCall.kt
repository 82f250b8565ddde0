/*
 * Fetches a doctor's service list from the health service for doctorId. Any thrown error becomes a
 * returned error response, after a log event that carries urlPath and the params. A reply coded
 * 403, 1000, 1001 or 1002 logs the user out, posts SystemEvent(1) and cancels the calling
 * coroutine's Job. urlPath and params are used only in the log event and are never sent with the
 * request.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.base.util.LogUtil
import lib.shared.core.network.HttpClient
import com.zendemex.health.account.AccountManager
import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.coroutineContext

suspend fun doctorServiceListApiCall(urlPath: String, params: Map<String, Any>?, doctorId: Long): ResponseBean<*> {
    val response = try {
        // The numeric id is sent as its decimal string, so 42 becomes "42".
        HttpClient.healthApi.healthService().getDoctorServiceList(doctorId.toString())
    } catch (e: Throwable) {
        // Report the failed request and hand back an error response
        val exception = ApiException.fromThrowable(e)
        EventBus.getDefault().post(
            ZhaoLogEvent(
                urlPath,
                if (params.isNullOrEmpty()) "" else Gson().toJson(params),
                1000,
                exception.message
            )
        )
        return exception.toResponse<Any>()
    }
    // Session no longer valid: log out and stop the surrounding scope
    if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        coroutineContext[Job]?.cancel()
    }
    return response
}
