/*
 * Fetches the getResList data from the consult API and returns its ResponseBean. A thrown error or
 * null body becomes an ApiException response and is posted as a ZhaoLogEvent. Result codes 403,
 * 1000, 1001 and 1002 clear stored data, post SystemEvent(1) and cancel the scope, but the
 * response is still returned.
 */
package com.zendemex.health.ui.applyconsult

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import app.health.api.HealthApi
import app.health.util.HealthLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

// scope is the scope this call already runs in; it is cancelled when the session is no longer valid
class ProvinceInfoApiCall(private val scope: CoroutineScope) {

    suspend operator fun invoke(): ResponseBean<*> {
        // The !! makes a null body throw, so it takes the same failure path as a network error.
        val response = runCatching { HealthApi.getConsultApi().getResList()!! }.getOrElse { t ->
            Log.e("HealthRequest", "request error", t)
            val apiException = ApiException.fromThrowable(t)
            EventBus.getDefault().post(
                ZhaoLogEvent("", "", 1000, apiException.message)
            )
            // This returns from invoke itself, so failed calls never reach the auth-code check
            // below.
            return apiException.toResponse<Any>()
        }
        if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
            HealthLog.error("HealthRequest", "request auth invalid")
            CurrentData.dataStore.clear()
            EventBus.getDefault().post(SystemEvent(1))
            scope.cancel()
        }
        return response
    }
}
