/*
 * Fetches the city list from the shared HTTP service and returns its response. Failures never
 * throw out of the call: ApiException.from wraps the error, an event carrying urlPath and the
 * params JSON is posted, and the exception's own response is returned. A successful reply with an
 * auth-failure code also ends the session.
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

internal suspend fun CoroutineScope.apiCallCityList(
    urlPath: String,
    params: Map<String?, Any?>?
): ResponseBean<Any> {
    val bean: ResponseBean<Any> = try {
        HttpClient.getService().getCityList()
    } catch (e: Throwable) {
        val apiException = ApiException.from(e)
        val message = apiException.message
        var apiParams = ""
        if (params != null && !params.isEmpty()) {
            apiParams = Gson().toJson(params)
        }
        EventBus.getDefault().post(ZhaoLogEvent(urlPath, apiParams, 1000, message))
        // This return exits the whole function, so the auth check below runs only on responses the
        // server actually sent.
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
