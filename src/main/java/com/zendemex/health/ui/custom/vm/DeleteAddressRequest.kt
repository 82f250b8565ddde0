/*
 * Wraps the delete-address call so that a thrown error becomes a returned response instead of an
 * exception, and certain result codes end the session. On failure it posts a log event with the
 * path and the JSON request key, then returns early. On a reply whose result is 403, 1000, 1001 or
 * 1002, it logs out, posts SystemEvent(1) and cancels the receiving scope.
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

/**
 * 发送删除地址接口请求
 */
suspend fun CoroutineScope.deleteAddressApiCall(
    urlPath: String,
    requestKey: Map<String, Any>?,
    addressId: Int
): ResponseBean<*> {
    // The try is an expression, so the result check below sees only replies that arrived.
    val bean = try {
        HttpClient.addressApi().deleteAddress(addressId)
    } catch (throwable: Throwable) {
        val apiException = ApiException.from(throwable)
        EventBus.getDefault().post(
            ZhaoLogEvent(
                urlPath,
                if (requestKey == null || requestKey.isEmpty()) "" else Gson().toJson(requestKey),
                1000,
                apiException.message
            )
        )
        return apiException.toResponse<Any>()
    }
    // 登录失效：退出账号并取消当前协程
    when (bean.result) {
        403, 1001, 1000, 1002 -> {
            LogUtil.e("HealthRequest", "request auth invalid")
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            // Cancelling marks the scope only; execution still reaches the return below.
            this.cancel()
        }
    }
    return bean
}
