/*
 * Fetches a doctor's schedule calendar for DoctorViewModel and publishes it as a list of
 * DoctorRegisterCalendarBean on _registerCalendarLiveData. The network call runs on the IO
 * dispatcher. A thrown error is logged through EventBus and turned into a response by
 * ApiException. The resulting response goes through checkResponse before its data is converted.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.health.bean.DoctorRegisterCalendarBean

import androidx.lifecycle.viewModelScope
import lib.shared.base.util.LogUtil
import lib.shared.core.network.HttpClient
import com.zendemex.health.account.AccountManager
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

fun DoctorViewModel.getDoctorRegisterCalendar(params: HashMap<String, Any?>) {
    viewModelScope.launch {
        val urlPath = "/hospital/doctor/detail/getDoctorScheduleInfo"
        // Only the request and the auth-code check run off the main thread; postValue below can be
        // called from any thread.
        val data = withContext(Dispatchers.IO) {
            val response = try {
                HttpClient
                    .instance
                    .healthService
                    .getDoctorScheduleInfo(params)
            } catch (throwable: Throwable) {
                val apiException = ApiException.from(throwable)
                // The log entry carries the request path and the params as JSON, or an empty
                // string when params is null or empty.
                EventBus.getDefault().post(ZhaoLogEvent(urlPath,if (params.isNullOrEmpty()) "" else Gson().toJson(params), 1000, apiException.message))
                // Returning an error response instead of rethrowing lets the code after
                // withContext still handle the failure through checkResponse.
                return@withContext apiException.toResponse()
            }
            // Session no longer valid: log out, notify listeners and stop this request scope
            if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                // Cancelling here makes withContext throw CancellationException, so no response is
                // returned and the LiveData is not updated.
                cancel()
            }
            response
        }
        val bean = checkResponse(data)
        // The TypeToken keeps the generic element type, which a plain class literal would lose to
        // erasure.
        _registerCalendarLiveData.postValue(app.health.util.JsonUtil.convert<MutableList<DoctorRegisterCalendarBean>>(bean.data, object : com.google.gson.reflect.TypeToken<MutableList<DoctorRegisterCalendarBean>>() {}.type))
    }
}
