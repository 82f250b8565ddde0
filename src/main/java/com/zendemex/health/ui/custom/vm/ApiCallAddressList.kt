/*
 * Fetches the address list through the shared HTTP service and handles failures the same way as
 * the by-ID call. Any thrown error is logged with the JSON form of params and returned as an error
 * response. A result of 403, 1000, 1001 or 1002 logs the user out, posts SystemEvent(1) and
 * cancels the receiver scope.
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

internal suspend fun CoroutineScope.apiCallAddressList(
    urlPath: String,
    params: Map<String?, Any?>?
): ResponseBean<Any> {
    val bean: ResponseBean<Any> = try {
        HttpClient.getService().getAddressList()
    } catch (e: Throwable) {
        val apiException = ApiException.from(e)
        val message = apiException.message
        var apiParams = ""
        // Null or empty params are logged without JSON; params of mapOf("id" to 5) are logged as
        // {"id":5}.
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
        cancel()
    }
    return bean
}
