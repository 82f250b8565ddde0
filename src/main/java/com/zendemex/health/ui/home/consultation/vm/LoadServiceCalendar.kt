/*
 * Fetches the service calendar for body on the IO dispatcher and publishes the list through
 * serviceCalendar. It posts false to loadingState both when the call succeeds and when it fails.
 * Transport errors turn into an error response. The auth-failure codes clear stored data, post
 * SystemEvent(1) and cancel.
 */
package com.zendemex.health.ui.home.consultation.vm

import com.zendemex.health.bean.ConsultCalendarBean
import app.health.util.HealthLog
import app.health.api.HealthApi
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun ConsultantDetailViewModel.loadServiceCalendar(
    body: HashMap<String, String>
) {
    val bean = handleResponse(
        withContext(Dispatchers.IO) {
            val response = try {
                // The !! turns a null body into an exception, which the catch converts like any
                // other failure.
                HealthApi.consultApi.getAppServiceCalendar(body)!!
            } catch (throwable: Throwable) {
                Log.e("HealthRequest", "request error", throwable)
                val exception = ApiException.fromThrowable(throwable)

                EventBus.getDefault().post(
                    ZhaoLogEvent(
                        "",
                        "",
                        1000,
                        exception.message
                    )
                )

                return@withContext exception.toResponse<MutableList<ConsultCalendarBean>?>()
            }
            // 异常数据处理
            if (response.result == 403
                || response.result == 1001
                || response.result == 1000
                || response.result == 1002
            ) {
                HealthLog.error("HealthRequest", "request auth invalid")
                CurrentData.dataStore.clear()
                EventBus.getDefault().post(SystemEvent(1))
                loadingState.postValue(false)
                // Cancelling makes withContext end with a CancellationException, so for these
                // codes loadingState is set to false before it.
                this.cancel()
            }
            response
        }
    )
    // Unlike the coupon loader, a failed or empty result leaves the previous value in
    // serviceCalendar untouched.
    if (bean.result == 1 && null != bean.data) {
        serviceCalendar.postValue(bean.data)
    }
    // Reached on success and after a caught transport error, so loadingState is reset to false in
    // both cases.
    loadingState.postValue(false)
}
