/*
 * Deletes a patient by id through the HTTP client, passing the Int id as a string, and returns the
 * server's ResponseBean. A failed request reaches the caller as an ApiException-derived bean
 * rather than as an exception, after a ZhaoLogEvent is posted.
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
 * DeletePatientApiCall
 *
 * 就诊人 ViewModel 的三个 API 调用辅助函数:
 * - [CoroutineScope.canAddPatientApiCall] 检查可否添加就诊人
 * - [CoroutineScope.deletePatientApiCall] 删除就诊人
 * - [CoroutineScope.getInProgressOrderByPatientIdApiCall] 查询某就诊人进行中订单
 */
internal suspend fun CoroutineScope.deletePatientApiCall(
    urlPath: String,
    params: MutableMap<Any, Any>?,
    patientId: Int
): ResponseBean<*> {
    val response = try {
        HttpClient.instance.get().deletePatient(patientId.toString())
    } catch (throwable: Throwable) {
        return ApiException.fromThrowable(throwable).run {
            // Null or empty params become an empty string in the log event instead of Gson JSON.
            // deletePatientLaunch passes "" and null, so its failures are logged with both fields
            // empty.
            EventBus.getDefault().post(
                ZhaoLogEvent(
                    urlPath,
                    if (!params.isNullOrEmpty()) Gson().toJson(params) else "",
                    1000,
                    message
                )
            )
            // The labelled return hands the converted response out of run, and the outer return
            // exits the function with it, so handleAuthInvalid is skipped.
            return@run toResponse<Any>()
        }
    }
    handleAuthInvalid(response)
    return response
}

