/*
 * Sends a like request through the common API on the IO dispatcher and reports the outcome through
 * likeSuccess. Error handling matches the complaint lookup: thrown failures become a logged,
 * broadcast response. Auth-invalid codes clear stored data and post SystemEvent(1).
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

suspend fun ChatViewModel.likeRequest(params : Map<String, String>, musicId: String) {
    val response = handleResponse(withContext(Dispatchers.IO) {
        try {
            HealthApi.commonApi.dig(params)
        } catch (e: Throwable) {
            Log.e("HealthRequest", "request error", e)
            val apiException = ApiException.from(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            return@withContext apiException.toResponse()
        }.apply {
            // session no longer valid: clear stored user data and broadcast a logout
            if (this.result == 403 || this.result == 1001 || result == 1000 || result == 1002) {
                HealthLog.error("HealthRequest", "request auth invalid")
                CurrentData.dataStore.clear()
                EventBus.getDefault().post(SystemEvent(1))
                // cancel() cancels the scope of this withContext block once the logout has been
                // broadcast.
                cancel()
            }
        }
    })
    // Only result 1 counts as success. Any other code, including one built from a caught
    // exception, posts an empty string instead of musicId.
    if (response.result == 1){
        likeSuccess.postValue(musicId)
    }else{
        likeSuccess.postValue("")
    }
}
