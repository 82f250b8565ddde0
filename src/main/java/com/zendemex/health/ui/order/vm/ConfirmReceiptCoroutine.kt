/*
 * Confirms receipt of one order by calling the order service on the IO dispatcher. A thrown error
 * is posted as a log event and turned into a response. Auth-failure result codes log the account
 * out, post a system event and cancel. Other responses pass through the view model's
 * handleResponse, after which loading is dismissed and confirmOrder gets the outcome.
 */
package com.zendemex.health.ui.order.vm

import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException

import lib.shared.core.network.HttpClient
import com.zendemex.health.account.AccountManager
import lib.shared.base.util.LogUtil
import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/*
 * 确认收货协程
 */
class ConfirmReceiptCoroutine(private val model: OrderViewModel, private val orderId: Long) {

    suspend operator fun invoke() {

        val resp = withContext(Dispatchers.IO) {
            var params: Map<String, Any>? = null
            var urlPath = ""
            val response = try {
                val client = HttpClient.orderService()
                // The order id is sent as its decimal string, so 42L becomes "42".
                client.confirmReceipt(orderId.toString())
            } catch (throwable: Throwable) {
                // Returning early hands a built response to handleResponse instead of rethrowing,
                // and it skips the result-code check below.
                return@withContext ApiException.fromThrowable(throwable).also {
                    EventBus.getDefault().post(
                        ZhaoLogEvent(
                            urlPath,
                            if (params.isNullOrEmpty()) "" else Gson().toJson(params),
                            1000,
                            it.message
                        )
                    )
                }.toResponse()
            }
            // 登录态失效：清除登录信息并通知，取消当前协程
            if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                // Cancelling the withContext scope makes withContext end with
                // CancellationException, so the view-model steps below never run for these codes.
                cancel()
            }
            response
        }

        model.handleResponse(resp).also {
            model.uiEvent.dismissLoadingEvent.postValue(true)
            if (it.result == 1 && it.data != null) {
                // Only result 1 with non-null data counts as success; data must be a Boolean here
                // or the cast throws.
                model.confirmOrder.postValue(it.data as Boolean)
            } else {
                model.confirmOrder.postValue(false)
            }
        }

    }

}
