/*
 * Calls the order service's finish-order endpoint and always returns a ResponseBean. A thrown
 * error goes through ApiException, is posted on EventBus as a ZhaoLogEvent with code 1000, and is
 * returned as a response. A result of 403, 1000, 1001 or 1002 logs the account out, posts
 * SystemEvent(1) and cancels the calling scope, but the response is still returned.
 */
package com.zendemex.health.ui.order.vm

import com.google.gson.Gson
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
* <p>@Description: 完成订单请求 </p>
*/
internal suspend fun CoroutineScope.requestUpdateOrderFinish(
    urlPath: String,
    logParams: Map<String, Any?>?,
    requestParams: HashMap<String, Any?>
): ResponseBean<Any?> {
    val response = try {
        HttpClient.instance.orderService().updateOrderFinish(requestParams)
    } catch (cause: Throwable) {
        val exception = ApiException.from(cause)
        // 上报接口错误日志
        EventBus.getDefault().post(
            ZhaoLogEvent(
                urlPath,
                if (logParams == null || logParams.isEmpty()) "" else
                    Gson().toJson(
                        logParams
                    ),
                1000,
                exception.message
            )
        )

        return exception.toResponse()
    }
    if (response.result == 403
        || response.result == 1001
        || response.result == 1000
        || response.result == 1002
    ) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        // 取消请求
        cancel()
    }
    return response
}
