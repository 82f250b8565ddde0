/*
 * Fetches the resume examine status from HealthApi.userApi and hands the response back to the
 * calling coroutine scope. If the call throws, the failure is logged, posted as a ZhaoLogEvent and
 * returned as an ApiException-built response. If a response arrives with a session-invalid result
 * code, CurrentData's store is cleared, a SystemEvent is posted and the scope is cancelled.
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

suspend fun CoroutineScope.checkApplyStatusApiCall(): ResponseBean<*> {
    val bean = try {
        // The !! turns a null response into a NullPointerException, which the catch block treats
        // like a network failure.
        HealthApi.userApi.getPersonalResumeExamineStatus()!!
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
        cancel()
    }
    return bean
}
