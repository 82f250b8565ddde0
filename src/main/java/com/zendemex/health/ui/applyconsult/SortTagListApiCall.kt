/*
 * Loads the consultant tags from getConsultantTags on the consult API and returns the
 * ResponseBean. Exceptions or a null body are logged, posted as a ZhaoLogEvent and turned into an
 * ApiException response. A result of 403, 1000, 1001 or 1002 wipes CurrentData.dataStore, posts
 * SystemEvent(1) and cancels the scope.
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
class SortTagListApiCall(private val scope: CoroutineScope) {

    suspend operator fun invoke(): ResponseBean<*> {
        val response = runCatching { HealthApi.getConsultApi().getConsultantTags()!! }.getOrElse { t ->
            Log.e("HealthRequest", "request error", t)
            val apiException = ApiException.fromThrowable(t)
            EventBus.getDefault().post(
                ZhaoLogEvent("", "", 1000, apiException.message)
            )
            // This is a return from invoke, not from the lambda, so error responses bypass the
            // auth check.
            return apiException.toResponse<Any>()
        }
        if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
            HealthLog.error("HealthRequest", "request auth invalid")
            CurrentData.dataStore.clear()
            EventBus.getDefault().post(SystemEvent(1))
            // No suspension follows, so the response is still returned; the caller's coroutine in
            // this scope fails at its next suspension point.
            scope.cancel()
        }
        return response
    }
}
