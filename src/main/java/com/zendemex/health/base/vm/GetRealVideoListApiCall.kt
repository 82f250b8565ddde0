/*
 * Requests the real video list on the IO dispatcher, sending each parameter value in its string
 * form. Exceptions are logged, reported through a ZhaoLogEvent and converted to a ResponseBean by
 * ApiException. Any response with result 403, 1000, 1001 or 1002 resets the stored data, posts
 * SystemEvent(1) and cancels the withContext scope.
 */
package com.zendemex.health.base.vm

import app.health.api.HealthApi
import app.health.util.HealthLog
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun getRealVideoListApiCall(params: Map<String, Any>): ResponseBean<*> {
    return withContext(Dispatchers.IO) {
        kotlin.runCatching {
            HealthApi.getCardApi().getVideoList(params.mapValues { it.value.toString() })
        }.getOrElse { throwable ->
            Log.e(
                "HealthRequest",
                "request error",
                throwable
            )
            // The labeled return hands back the converted error directly and skips the auth-code
            // check, which only runs on responses the service call returned.
            return@withContext ApiException.fromThrowable(throwable).apply {
                EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, this.message))
            }.toResponse()
        }.apply {
            // Auth failure codes: reset the session and cancel the request scope
            if (result
                == 403 || result == 1001 || result == 1000 || result
                == 1002) {
                HealthLog.error(
                    "HealthRequest",
                    "request auth invalid"
                )
                CurrentData.getDataStore().clear()
                EventBus.getDefault().post(SystemEvent(1))
                this@withContext.cancel()
            }
        }
    }
}
