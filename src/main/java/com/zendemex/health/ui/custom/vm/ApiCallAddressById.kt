/*
 * Loads one address by ID through the shared HTTP service and checks the reply for an auth
 * failure. A thrown error is logged as an event and returned as an error response. An auth-failure
 * code logs the user out, posts a system event and cancels the calling scope.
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

internal suspend fun CoroutineScope.apiCallAddressById(
    urlPath: String,
    params: Map<String?, Any?>?,
    addressId: Int
): ResponseBean<Any> {
    val bean: ResponseBean<Any> = try {
        // Only addressId reaches the request, while urlPath and params are used only in the
        // failure log.
        HttpClient.getService().getAddressById(addressId)
    } catch (e: Throwable) {
        val apiException = ApiException.from(e)
        val message = apiException.message
        var apiParams = ""
        if (params != null && !params.isEmpty()) {
            apiParams = Gson().toJson(params)
        }
        EventBus.getDefault().post(ZhaoLogEvent(urlPath, apiParams, 1000, message))
        return apiException.toResponse()
    }
    // 登录失效：清除账号、通知并取消当前作用域
    if (bean.result == 403 || bean.result == 1001 || bean.result == 1000 || bean.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        // cancel() does not suspend, so bean is still returned, but the scope's next suspension
        // point fails with cancellation.
        cancel()
    }
    return bean
}
