/*
 * Requests the on-duty doctor from the health service, with no arguments. A thrown error is turned
 * into an error ResponseBean after a log event that carries urlPath and the params as JSON. A
 * reply coded 403, 1000, 1001 or 1002 ends the session.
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

suspend fun dutyDoctorApiCall(urlPath: String, params: Map<String, Any>?): ResponseBean<*> {
    val response = try {
        HttpClient.healthApi.healthService().getDutyDoctor()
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
        // Cancelling only marks the Job, so the response below is still returned. Code in that Job
        // stops at its next cancellable suspension point. If the context has no Job, nothing is
        // cancelled.
        coroutineContext[Job]?.cancel()
    }
    return response
}
