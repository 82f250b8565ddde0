/*
 * Runs the doctor schedule request, once as an invokable class and once as a DoctorViewModel
 * extension, on the IO dispatcher and returns a ResponseBean. A thrown error is posted as a log
 * event and turned into an error response. Result codes 403, 1000, 1001 and 1002 log the user out
 * and post SystemEvent(1).
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import lib.shared.base.util.LogUtil
import org.greenrobot.eventbus.EventBus

/**
 *  网络请求
 **/
class DoctorScheduleApiCall(
    private val urlPath: String,
    private val params: Map<String, Any>?,
    private val paramsInlined: java.util.HashMap<String, Any>
) {
    /**
     * Calling the object like a function sends paramsInlined to the schedule service. urlPath and
     * params are used only to describe a failure in the log event.
     */
    suspend operator fun invoke(): ResponseBean<*> {
        return withContext(Dispatchers.IO) {
            try {
                var data = HttpClient.instance.apiService.getDoctorSchedule(paramsInlined)
                //判断结果码
                if (data.result == 403 || data.result == 1001 || data.result == 1000 || data.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    // cancel() cancels the scope of this withContext block but does not throw, so
                    // data is still the block's value.
                    cancel()
                }
                data
            } catch (e: Throwable) {
                // Any Throwable is converted by ApiException.from. For the event, params is
                // serialised with Gson, or sent as an empty string when it is null or empty.
                val exception = ApiException.from(e)
                EventBus.getDefault().post(
                    ZhaoLogEvent(
                        urlPath,
                        if (params.isNullOrEmpty()) "" else Gson().toJson(params),
                        1000,
                        exception.message
                    )
                )
                exception.toResponse()
            }
        }
    }
}

/**
 * Follows the same steps as the class, but reaches the service through healthService(). On failure
 * it returns from withContext early, so the result-code check below runs only for a response that
 * arrived.
 */
suspend fun DoctorViewModel.doctorScheduleApiCall(
    urlPath: String, params: MutableMap<String, Any>?, paramsInlined: HashMap<String, Any>
): ResponseBean<*> {
    return withContext(Dispatchers.IO) {
        val apiBean = try {
            HttpClient.apiService.healthService().getDoctorSchedule(paramsInlined)
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).apply {
                EventBus.getDefault().post(
                    ZhaoLogEvent(
                        urlPath,
                        if (params.isNullOrEmpty()) "" else Gson().toJson(params),
                        1000,
                        message
                    )
                )
            }.toResponse()
        }
        when (apiBean.result) {
            // 鉴权失效，退出登录
            403,
            1001,
            1000,
            1002 -> {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                cancel()
            }
        }
        apiBean
    }
}
