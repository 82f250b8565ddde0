package com.zendemex.health.ui.login

import app.health.util.HealthLog
import app.health.api.HealthApi
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import org.greenrobot.eventbus.EventBus

/**
 * Every Throwable from the request but cancellation is caught, so callers always get a
 * ResponseBean back instead of an exception.
 */
suspend fun loginOnceApiCall(scope: CoroutineScope, params: Map<String, String>): ResponseBean<MemberBean> {
    val response = try {
        HealthApi.loginApi.loginByMobileToken(params.toMutableMap())!!
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        Log.e("HealthRequest", "request error", e)
        val exception = ApiException.fromThrowable(e)
        EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
        // Returns early, so an error response never reaches the auth-result check below.
        return exception.toResponse()
    }

    // Session is no longer valid: clear the stored login and stop the request scope's child jobs
    if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
        HealthLog.error("HealthRequest", "request auth invalid")
        CurrentData.dataStore.logout()
        EventBus.getDefault().post(SystemEvent(1))
        // Cancelling comes after logout and the event post, so both always run; the response is
        // still returned afterwards.
        scope.coroutineContext.cancelChildren()
    }
    return response
}
