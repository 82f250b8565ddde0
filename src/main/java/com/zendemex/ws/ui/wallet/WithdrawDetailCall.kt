/*
 * Fetches withdraw detail from consultApi on the IO dispatcher. A thrown error, including a null
 * result, is logged, posted as a ZhaoLogEvent and converted to a response through ApiException. A
 * response with any of the listed result codes clears CurrentData.dataStore, posts SystemEvent(1)
 * and cancels the scope.
 */
package com.zendemex.ws.ui.wallet

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import app.health.api.HealthApi
import app.health.util.HealthLog
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun getWithDrawDetailCall(): ResponseBean<out Any> = withContext(Dispatchers.IO) {
    val responseBean = try {
        // The !! sends a null result into the catch rather than past it.
        HealthApi.consultApi.getWithdrawDetail()!!
    } catch (throwable: Throwable) {
        Log.e("HealthRequest", "request error", throwable)
        val apiException = ApiException.fromThrowable(throwable)
        EventBus.getDefault().post(
            ZhaoLogEvent("", "", 1000, apiException.message)
        )
        // Exception responses return here and never reach the session-clearing check.
        return@withContext apiException.toResponse()
    }
    // Login is no longer valid: drop the stored session and stop this scope
    if (responseBean.result == 403
        || responseBean.result == 1001
        || responseBean.result == 1000
        || responseBean.result == 1002
    ) {
        HealthLog.error("HealthRequest", "request auth invalid")
        CurrentData.dataStore.clear()
        EventBus.getDefault().post(
            SystemEvent(1)
        )
        // responseBean is still evaluated, but the cancelled withContext makes the caller receive
        // CancellationException instead.
        cancel()
    }
    responseBean
}
