/*
 * Saves a resume draft on the IO dispatcher and posts true or false to the model's saveResult.
 * Failures become ApiException responses reported by ZhaoLogEvent. Auth-invalid codes clear stored
 * data, post SystemEvent(1) and cancel the request. Any other response goes through
 * model.handleResponse before the flag is posted.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SaveMyResumeInfo(
    private val model: ApplyViewModel,
    private val params: Map<String, @JvmSuppressWildcards Any>
) {

    suspend fun run() {
        val response = withContext(Dispatchers.IO) {
            runCatching {
                // Each value is sent as its toString(), so 3 becomes "3"; a null body throws and
                // joins the failure branch.
                HealthApi.getConsultApi().savePersonalResumeDraft(params.mapValues { it.value.toString() })!!
            }.getOrElse { t ->
                    Log.e("HealthRequest", "request error", t)
                    val apiException = ApiException.fromThrowable(t)
                    EventBus.getDefault().post(
                        ZhaoLogEvent("", "", 1000, apiException.message)
                    )
                    // This leaves the withContext block at once, so the also check below runs only
                    // on successful calls.
                    return@withContext apiException.toResponse()
                }.also { response ->
                    if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
                        HealthLog.error("HealthRequest", "request auth invalid")
                        CurrentData.dataStore.clear()
                        EventBus.getDefault().post(SystemEvent(1))
                        // This cancels the withContext coroutine, which then ends with a
                        // CancellationException, so handleResponse and saveResult are skipped.
                        cancel()
                    }
                }
        }
        val resultData = model.handleResponse(response)
        // Success needs result 1 and non-null data; result 1 with null data still posts false.
        if (resultData.result == 1 && resultData.data != null) {
            model.saveResult.postValue(true)
        } else {
            model.saveResult.postValue(false)
        }
    }
}
