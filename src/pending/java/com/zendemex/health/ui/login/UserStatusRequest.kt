/*
 * Fetches the doctor status on the IO dispatcher, with the same error conversion and
 * invalid-session handling as the login requests. It does not assert that the result is non-null.
 */
package com.zendemex.health.ui.login

import app.health.api.HealthApi
import app.health.util.HealthLog
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun userStatusRequest() = withContext(Dispatchers.IO) {
    val response = try {
        HealthApi.loginApi.getDoctorStatus()
    } catch (e: Throwable) {
        Log.e("HealthRequest", "request error", e)
        val apiException = ApiException.from(e)
        EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
        // The response type is inferred from the function's result rather than named as
        // MemberBean.
        return@withContext apiException.toResponse()
    }
    // Session no longer valid: clear local data and notify listeners
    if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
        HealthLog.error("HealthRequest", "request auth invalid")
        // Clearing happens before SystemEvent(1) is posted, so listeners that react to the event
        // already find the data store emptied.
        CurrentData.getDataStore().clear()
        EventBus.getDefault().post(SystemEvent(1))
        this.cancel()
    }
    // Reached on both the normal and invalid-session paths.
    response
}
