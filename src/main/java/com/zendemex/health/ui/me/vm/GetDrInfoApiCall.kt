/*
 * Loads the consultant home page from HealthApi.consultApi for the calling coroutine scope. A
 * thrown failure is converted to an error response and reported through EventBus. A response
 * carrying a session-invalid result code still returns, but only after CurrentData is cleared, a
 * SystemEvent is posted and the scope is cancelled.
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

suspend fun CoroutineScope.getDrInfoApiCall(): ResponseBean<*> {
    val bean = try {
        HealthApi.consultApi.getConsultantHomePage()!!
    } catch (e: Throwable) {
        Log.e("HealthRequest", "request error", e)
        // Any throwable, including the NullPointerException from a null response, is mapped to one
        // ApiException. Its message is what the log event carries.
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
