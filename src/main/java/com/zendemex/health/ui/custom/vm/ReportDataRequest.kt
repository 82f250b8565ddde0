/*
 * Sends a report through the report service on the IO dispatcher and returns a response rather
 * than letting a failure escape. A thrown error is mapped through ApiException, logged as a
 * ZhaoLogEvent on EventBus and returned as that exception's response. A result code that marks an
 * invalid session logs the account out, posts SystemEvent(1) and cancels the block.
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

suspend fun reportDataRequest(urlPath: String, params: Map<String, Any>?): ResponseBean<String> =
    withContext(Dispatchers.IO) {
        val responseBody: ResponseBean<String> = try {
            // A null params map is sent as an empty map, so the service never receives null.
            HttpClient.services.reportService().send(params.orEmpty())
        } catch (throwable: Throwable) {
            val exception: ApiException = ApiException.from(throwable)
            // The log event carries the path, the params as JSON (an empty string when they are
            // null or empty), the fixed code 1000 and the exception message.
            EventBus.getDefault().post(
                ZhaoLogEvent(
                    urlPath, if (params == null || params.isEmpty()) "" else Gson().toJson(params),
                    1000, exception.message
                )
            )
            return@withContext exception.toResponse()
        }
        val result = responseBody.result
        // An invalid session logs the user out and cancels this request
        if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
            LogUtil.e("HealthRequest", "request auth invalid")
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            cancel()
        }
        return@withContext responseBody
    }
