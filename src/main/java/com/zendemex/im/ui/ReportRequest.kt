/*
 * Submits a complaint with the given parameters on the IO dispatcher and returns the response
 * itself, leaving the caller to read its result. Unlike the view-model extensions it posts to no
 * LiveData, but it shares their failure path: exceptions become a logged response, and
 * auth-invalid codes clear stored data and post SystemEvent(1).
 */
package com.zendemex.im.ui

import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import app.health.api.HealthApi
import app.health.util.HealthLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun reportRequest(params : HashMap<String, String>) =
    withContext(Dispatchers.IO) {
        try {
            HealthApi.chatApi.saveComplain(params)
        } catch (e: Throwable) {
            Log.e("HealthRequest", "request error", e)
            val apiException = ApiException.from(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            // The converted response becomes the function's return value, so callers get a
            // response object instead of the exception.
            return@withContext apiException.toResponse()
        }.apply {
            // session no longer valid: clear stored user data and broadcast a logout
            if (this.result == 403 || this.result == 1001 || result == 1000 || result == 1002) {
                HealthLog.error("HealthRequest", "request auth invalid")
                CurrentData.dataStore.clear()
                EventBus.getDefault().post(SystemEvent(1))
                cancel()
            }
        }
    }
