/*
 * Requests schedule data as a DoctorViewModel extension, calling getDoctorSchedule with
 * paramsInlined on the IO dispatcher. A failure becomes a logged error response. An auth-failure
 * result code logs the user out, posts SystemEvent(1) and cancels the block's scope.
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

suspend fun DoctorViewModel.doctorSevenDayApiCall(
    urlPath: String, params: HashMap<String, Any>?, paramsInlined: HashMap<String, Any>
): ResponseBean<*> {
    return withContext(Dispatchers.IO) {
        val apiBean = try {
            HttpClient.apiService.healthService().getDoctorSchedule(paramsInlined)
        } catch (e: Throwable) {
            // Returning from withContext here skips the result-code check, so logout can only
            // follow a received response.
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
        // apiBean is still returned after cancel(), because cancel() does not throw.
        apiBean
    }
}
