/*
 * Fetches a patient's in-progress orders by id, converting the Int id to a string for the client,
 * and returns the ResponseBean. When the request throws, it posts a ZhaoLogEvent with urlPath, the
 * serialized params and the fixed value 1000, then returns the response built by ApiException.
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
    // The try expression yields a response only on success; the catch never falls through, because
    // it returns from the whole function.
    val response = try {
        HttpClient.instance.get().getInProgressOrderByPatientId(patientId.toString())
    } catch (throwable: Throwable) {
        return ApiException.fromThrowable(throwable).run {
            EventBus.getDefault().post(
                ZhaoLogEvent(
                    urlPath,
                    if (!params.isNullOrEmpty()) Gson().toJson(params) else "",
                    1000,
                    message
                )
            )
            return@run toResponse<Any>()
        }
    }
    // handleAuthInvalid sees only successful responses and never the converted error responses.
    handleAuthInvalid(response)
    return response
}

