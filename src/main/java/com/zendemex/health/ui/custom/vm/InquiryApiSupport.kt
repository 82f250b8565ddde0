/*
 * Shared failure handling for the inquiry request helpers: handleAuthInvalid reacts to auth error
 * codes in a received response, and logApiError turns a thrown exception into a posted log event
 * plus an error ResponseBean.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

// Auth failure codes: log out, notify the app and cancel the running request scope.
internal fun CoroutineScope.handleAuthInvalid(bean: ResponseBean<*>) {
    if (bean.result == 403 || bean.result == 1001 || bean.result == 1000 || bean.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        // The receiver is the calling helper's coroutineScope, so cancellation comes only after
        // logout and the event have been issued.
        cancel()
    }
}

internal fun logApiError(
    urlPath: String,
    params: Map<String, Any>?,
    e: Throwable,
): ResponseBean<Any?> {
    val apiException = ApiException.from(e)
    // Params are JSON-encoded only when present and non-empty; otherwise an empty string is
    // posted.
    EventBus.getDefault().post(
        ZhaoLogEvent(
            urlPath,
            if (params.isNullOrEmpty()) "" else Gson().toJson(params),
            1000,
            apiException.message,
        ),
    )
    return apiException.toResponse()
}
