/*
 * Calls getCmsInfo on the user API and returns its ResponseBean, or an error response built from
 * ApiException if the call throws. Results 403, 1000, 1001 and 1002 also clear the stored data,
 * post SystemEvent(1) and cancel the calling scope.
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

private suspend fun CoroutineScope.relatedNumApiCall(): ResponseBean<*> {
    val result = try {
        // The !! turns a null body into a NullPointerException, which the catch below handles like
        // any other failure.
        HealthApi.getUserApi().getCmsInfo()!!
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
        // cancel() does not leave this function, so the auth-failure response is still returned to
        // the caller.
        cancel()
    }
    return result
}
