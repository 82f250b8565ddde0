/*
 * Sends the mobile login call on the IO dispatcher and returns a response object in both of the
 * code's paths. A thrown error becomes an error response built from ApiException. Result codes
 * that mark an invalid session also wipe the stored data.
 */
package com.zendemex.health.ui.login

import app.health.api.HealthApi
import app.health.util.HealthLog
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun loginRequest(params: Map<String, String>) = withContext(Dispatchers.IO) {
    // The !! turns a null body into a thrown exception, which the catch below converts like any
    // other failure.
    val response = try {
        HealthApi.loginApi.loginByMobile(params.toMutableMap())!!
    } catch (e: Throwable) {
        Log.e("HealthRequest", "request error", e)
        val apiException = ApiException.from(e)
        EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
        // Returning here skips the session check, so a failed call never clears stored data.
        return@withContext apiException.toResponse<MemberBean>()
    }
    // Session no longer valid: clear local data and notify listeners
    if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
        HealthLog.error("HealthRequest", "request auth invalid")
        CurrentData.getDataStore().clear()
        EventBus.getDefault().post(SystemEvent(1))
        // Cancels the withContext scope once listeners have been sent SystemEvent(1).
        this.cancel()
    }
    response
}
