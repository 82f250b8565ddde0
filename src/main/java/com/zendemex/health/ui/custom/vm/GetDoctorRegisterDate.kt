/*
 * Fetches a doctor's registration calendar on the IO dispatcher and posts it to the view model's
 * dateList as a list of DoctorCalendarItemBean. The raw response, or an error response built from
 * a caught throwable, first goes through model.handleResponse, and its data field is then
 * converted using a Gson type token.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.health.bean.DoctorCalendarItemBean

import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal class GetDoctorRegisterDate(
    private val model: PatientRegisterViewModel,
    private val params: HashMap<String, Any>
) {
    /**
     * Auth failure codes log the user out and broadcast SystemEvent(1), then cancel the IO block's
     * scope, so withContext ends with cancellation instead of returning and nothing is posted to
     * dateList.
     */
    suspend fun run() {
        model.dateList.postValue(
            model.handleResponse(withContext(Dispatchers.IO) {
                try {
                    HttpClient.instance.apiService().getDoctorRegisterDate(params).apply {
                        // Auth failure codes: drop the session and stop the request scope
                        if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
                            LogUtil.e("HealthRequest", "request auth invalid")
                            AccountManager.getInstance().logout()
                            EventBus.getDefault().post(SystemEvent(1))
                            this@withContext.cancel()
                        }
                    }
                } catch (throwable: Throwable) {
                    // Any throwable is reported through a ZhaoLogEvent with the fixed
                    // search-calendar path and the params as JSON, or an empty string when there
                    // are none. It is then turned into a response, so handleResponse and the list
                    // conversion still run.
                    val apiException = ApiException.from(throwable)
                    EventBus.getDefault().post(
                        ZhaoLogEvent(
                            "/hospital/doctor/detail/searchCalendar",
                            if (params.isNullOrEmpty()) "" else Gson().toJson(params),
                            1000,
                            apiException.message
                        )
                    )
                    apiException.toResponse()
                }
            }).data.let { app.health.util.JsonUtil.convert<List<DoctorCalendarItemBean>?>(it, object : com.google.gson.reflect.TypeToken<List<DoctorCalendarItemBean>>() {}.type) }
        )
    }
}
