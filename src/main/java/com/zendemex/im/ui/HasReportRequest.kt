/*
 * Asks the server, on the IO dispatcher, whether a complaint exists for a chat target and posts
 * the answer to the view model's hasReport LiveData. Failures are logged, broadcast as a
 * ZhaoLogEvent and turned into a response object. A returned response carrying an auth-invalid
 * code clears stored data and broadcasts SystemEvent(1).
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

suspend fun ChatViewModel.hasReportRequest(targetId : String){
    val response = handleResponse(withContext(Dispatchers.IO) {
        try {
            HealthApi.chatApi.getComplain(targetId)
        } catch (e: Throwable) {
            Log.e("HealthRequest", "request error", e)
            val apiException = ApiException.from(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            // Returning here skips the apply block, so the auth check sees only responses the API
            // actually returned.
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
    })
    // Both conditions are needed: result 1 with null data still posts 0.
    if (response.result == 1 && response.data != null){
        hasReport.postValue(response.data)
    }else{
        hasReport.postValue(0)
    }
}
