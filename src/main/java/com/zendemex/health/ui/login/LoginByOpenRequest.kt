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

/**
 * Runs off the main thread. A thrown error yields apiException.toResponse<MemberBean>(), so callers only need
 * to check result codes.
 */
suspend fun loginByOpenRequest(params: Map<String, String>) = withContext(Dispatchers.IO) {
    val response = try {
        HealthApi.loginApi.loginByOpen(params.toMutableMap())!!
    } catch (e: Throwable) {
        Log.e("HealthRequest", "request error", e)
        val apiException = ApiException.from(e)
        EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
        return@withContext apiException.toResponse<MemberBean>()
    }
    // Session no longer valid: clear local data and notify listeners
    if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
        HealthLog.error("HealthRequest", "request auth invalid")
        CurrentData.getDataStore().clear()
        EventBus.getDefault().post(SystemEvent(1))
        // Codes 403, 1000, 1001 and 1002 all end here in a cancellation rather than with this
        // response.
        this.cancel()
    }
    response
}
