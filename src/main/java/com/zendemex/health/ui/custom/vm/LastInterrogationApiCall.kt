/*
 * Requests the most recent interrogation for one patient, sending patientId as a string, and hands
 * back the response bean. A thrown error becomes a response after a log event is posted. An
 * invalid-login result logs out, posts a system event and cancels the receiver scope, but the bean
 * is still returned.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.base.util.LogUtil
import lib.shared.core.network.HttpClient
import com.zendemex.health.account.AccountManager
import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

internal class LastInterrogationApiCall(
        private val urlPath: String,
        private val params: Map<String, Any?>?,
        private val patientId: Int
) {

    suspend fun CoroutineScope.call(): ResponseBean<Any> {
        val responseBean = try {
            HttpClient.instance.apiService.lastInterrogation(patientId.toString())
        } catch (throwable: Throwable) {
            return errorResponse(throwable)
        }
        // These result codes mean the login is no longer valid: log out, notify and stop this scope
        if (responseBean.result == 403 || responseBean.result == 1001 || responseBean.result == 1000 || responseBean.result == 1002) {
            LogUtil.e("HealthRequest","request auth invalid")
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            this.cancel()
        }
        return responseBean
    }

    private fun errorResponse(throwable: Throwable): ResponseBean<Any> {
        val exception = ApiException.fromThrowable(throwable)
        // The log event carries urlPath and the params as JSON, or an empty string when params is
        // null or empty; params is never sent with the request itself.
        EventBus.getDefault()
            .post(
                ZhaoLogEvent(
                    urlPath,
                    if (params == null || params.isEmpty()) "" else Gson().toJson(params),
                    1000,
                    exception.message
                )
            )
        return exception.toResponse()
    }
}
