/*
 * Fetches group users from the HTTP API inside the withContext scope passed as receiver. An
 * auth-failure code logs the account out, posts SystemEvent(1) and cancels that scope; any thrown
 * error becomes an ApiException response reported through ZhaoLogEvent.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

// 接收者是 withContext 提供的协程作用域
internal suspend fun CoroutineScope.requestGroupUsers(
    param: Map<String, Any>?
) = try {
    val bean = HttpClient.instance.api().groupUsers(param)

    // Result codes 403, 1000, 1001 and 1002 all count as an invalid login.
    if (bean.result == 403 || bean.result == 1001 || bean.result == 1000 || bean.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        // 取消当前的 CoroutineScope
        cancel()
    }
    // The response is still returned after cancel(), which only marks the scope cancelled.
    bean
} catch (e: Throwable) {
    val apiException = ApiException.from(e)
    EventBus.getDefault().post(
        ZhaoLogEvent("", "", 1000, apiException.message)
    )
    apiException.toResponse<Any>()
}
