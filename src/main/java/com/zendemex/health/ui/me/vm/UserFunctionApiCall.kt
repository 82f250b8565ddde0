/*
 * Fetches the user's functions through getUserFunctions and returns the ResponseBean. Any
 * throwable becomes a logged error, a ZhaoLogEvent and an ApiException-built response instead of
 * propagating. The four listed result codes also clear the data store and cancel the calling
 * scope.
 */
package com.zendemex.health.ui.me.vm

import app.health.api.HealthApi
import app.health.util.HealthLog
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

private suspend fun CoroutineScope.userFunctionApiCall(): ResponseBean<*> {
    val result = try {
        // !! makes a null reply throw here, so it is converted by the catch rather than passed on.
        HealthApi.getUserApi().getUserFunctions()!!
    } catch (throwable: Throwable) {
        Log.e("HealthRequest", "request error", throwable)
        val exception = ApiException.fromThrowable(throwable)
        EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
        return exception.toResponse<Any>()
    }
    // Auth no longer valid: drop the login state, notify the app and cancel the scope
    if (result.result == 403 || result.result == 1001
        || result.result == 1000 || result.result == 1002) {
        HealthLog.error("HealthRequest", "request auth invalid")
        CurrentData.getDataStore().clear()
        EventBus.getDefault().post(SystemEvent(1))
        // cancel() only marks the scope cancelled; the next line still returns the result.
        cancel()
    }
    return result
}
