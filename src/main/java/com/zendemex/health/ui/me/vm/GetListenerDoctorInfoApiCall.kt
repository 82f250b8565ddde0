/*
 * Fetches listener details from HealthApi.userApi with the shared error handling. Exceptions
 * become an error response plus a ZhaoLogEvent, and session-invalid result codes reset
 * CurrentData, post a SystemEvent and cancel the scope before the response is returned.
 */
package com.zendemex.health.ui.me.vm

import app.health.util.HealthLog
import app.health.api.HealthApi
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

suspend fun CoroutineScope.getListenerDoctorInfoApiCall(): ResponseBean<*> {
    val bean = try {
        HealthApi.userApi.getListenerDetails()!!
    } catch (e: Throwable) {
        Log.e("HealthRequest", "request error", e)
        val exception = ApiException.fromThrowable(e)
        EventBus.getDefault().post(
            ZhaoLogEvent(
                "",
                "",
                1000,
                exception.message
            )
        )
        return exception.toResponse<Any>()
    }
    // These result codes mean the session is no longer valid
    if (bean.result == 403 || bean.result == 1001 || bean.result == 1000 || bean.result == 1002) {
        HealthLog.error("HealthRequest", "request auth invalid")
        CurrentData.dataStore.clear()
        EventBus.getDefault().post(SystemEvent(1))
        // cancel() only marks the scope's job as cancelled and does not throw, so the bean below
        // is still returned. The caller sees the cancellation at its next suspension point.
        cancel()
    }
    return bean
}
