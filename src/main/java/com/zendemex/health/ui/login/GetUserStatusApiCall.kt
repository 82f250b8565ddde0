/*
 * Requests getDoctorStatus with no parameters and returns a ResponseBean of SimpleDataBean. Any
 * Throwable except CancellationException is logged, posted as a ZhaoLogEvent and converted by
 * ApiException into the returned response. That includes the NullPointerException that !! throws
 * on a null response. Codes 403, 1000, 1001 and 1002 clear the data store and post SystemEvent(1)
 * before the bean is returned.
 */
package com.zendemex.health.ui.login

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import app.health.api.HealthApi
import app.health.util.HealthLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import org.greenrobot.eventbus.EventBus

internal suspend fun CoroutineScope.getUserStatusApiCall(): ResponseBean<SimpleDataBean> {
    val bean = try {
        HealthApi.loginApi.getDoctorStatus()!!
    } catch (throwable: Throwable) {
        // Cancellation is passed through so the caller's coroutine can stop cooperatively.
        if (throwable is CancellationException) throw throwable
        Log.e("HealthRequest", "request error", throwable)
        val exception =
            ApiException.from(
                throwable
            )
        EventBus.getDefault().post(
            ZhaoLogEvent(
                "",
                "",
                1000,
                exception.message
            )
        )
        return exception.toResponse()
    }
    when {
        bean.result == 403 || bean.result == 1001 || bean.result == 1000 || bean.result == 1002 -> {
            HealthLog.error("HealthRequest", "request auth invalid")
            CurrentData.getDataStore().clear()
            EventBus.getDefault().post(SystemEvent(1))
            // Cancels the receiver scope's child jobs; the caller still gets this bean.
            coroutineContext.cancelChildren()
        }
    }
    return bean
}
