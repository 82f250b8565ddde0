/*
 * Runs the get-patient-by-id request on the IO dispatcher and returns its ResponseBean. A thrown
 * failure is converted through ApiException and reported on EventBus, and a listed set of result
 * codes logs the user out.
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

internal suspend fun PatientRegisterViewModel.getPatientByIdApiCall(
    urlPath: String,
    params: MutableMap<String, Any>,
    patientId: Int
): ResponseBean<Any> {
    //增加协程调度
    return withContext(Dispatchers.IO) {
        val bean = try {
            // The id is sent as a string, and params is only used for the error log below.
            HttpClient.client.apiService().getPatientById(patientId.toString())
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
            // The label returns the error response from the withContext block, so the auth-code
            // check below is skipped.
            return@withContext apiException.toResponse()
        }
        // Results 403, 1000, 1001 and 1002 log the account out and post SystemEvent(1).
        if (bean.result == 403 || bean.result == 1001
            || bean.result == 1000 || bean.result == 1002) {
            LogUtil.e("HealthRequest", "request auth invalid")
            //自动退出登录
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            // Cancelling the withContext scope makes withContext throw CancellationException
            // instead of returning the bean, so the caller never reaches handleResponse.
            this.cancel()
        }
        bean
    }
}
