/*
 * Sends the doctor-search params on the IO dispatcher and returns the ResponseBean. It follows the
 * same steps as the patient-by-id call: a thrown failure becomes a response through ApiException
 * plus a log event, and the same result codes trigger logout.
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

internal suspend fun PatientRegisterViewModel.searchDoctorRegisterApiCall(
    urlPath: String,
    params: HashMap<String, Any>
): ResponseBean<Any> {
    //增加协程调度
    return withContext(Dispatchers.IO) {
        val bean = try {
            // The same params map goes to the service and, on failure, into the log event as JSON,
            // or as an empty string when the map is empty.
            HttpClient.client.healthApiService().searchDoctorRegister(params)
        } catch (throwable: Throwable) {
            val apiException = ApiException.from(throwable)
            //发送错误日志事件
            EventBus.getDefault().post(
                ZhaoLogEvent(
                    urlPath,
                    if (params.isEmpty()) "" else Gson().toJson(params),
                    1000,
                    apiException.message
                )
            )
            // The error response leaves the withContext block here, without the auth-code check.
            return@withContext apiException.toResponse()
        }
        if (bean.result == 403 || bean.result == 1001
            || bean.result == 1000 || bean.result == 1002
        ) {
            LogUtil.e("HealthRequest", "request auth invalid")
            //自动退出登录
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            // After logout, cancelling the scope makes withContext throw CancellationException
            // rather than return the bean.
            this.cancel()
        }
        bean
    }
}
