package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * GetInProgressOrderByPatientIdApiCall
 *
 * 就诊人 ViewModel 的三个 API 调用辅助函数:
 * - [CoroutineScope.canAddPatientApiCall] 检查可否添加就诊人
 * - [CoroutineScope.deletePatientApiCall] 删除就诊人
 * - [CoroutineScope.getInProgressOrderByPatientIdApiCall] 查询某就诊人进行中订单
 */
internal suspend fun CoroutineScope.getInProgressOrderByPatientIdApiCall(
    urlPath: String,
    params: MutableMap<Any, Any>?,
    patientId: Int
): ResponseBean<*> {
    val response = try {
        // patientId is sent as its decimal string; on any throwable the converted response is
        // returned without the auth check.
        HttpClient.instance.get().getInProgressOrderByPatientId(patientId.toString())
    } catch (throwable: Throwable) {
        return ApiException.fromThrowable(throwable).run {
            // Failures are always logged with code 1000, and an empty or null params map becomes
            // an empty body.
            EventBus.getDefault().post(
                ZhaoLogEvent(
                    urlPath,
                    if (!params.isNullOrEmpty()) Gson().toJson(params) else "",
                    1000,
                    message
                )
            )
            return@run toResponse()
        }
    }
    handleAuthInvalid(response)
    return response
}

/**
 * 三个 suspend API 共享的 403/1001/1000/1002 静默登出逻辑:
 * token 失效 → 清账号 + 发 SystemEvent(1) + cancel 当前协程作用域
 */
private fun CoroutineScope.handleAuthInvalid(response: ResponseBean<*>) {
    // Result codes 403, 1000, 1001 and 1002 all end the session here.
    if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        // This cancels only the receiver scope and does not suspend, so the caller still gets the
        // response.
        cancel()
    }
}
