/*
 * Deletes an order using a parameter map supplied by the caller, with the order service call
 * running on the IO dispatcher. A thrown error is posted as a log event and converted to a
 * response. Auth-failure result codes log the account out, post a system event and cancel. Other
 * responses pass through handleResponse, then the loading indicator is dismissed and deleteOrder
 * receives true or false.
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

import java.util.HashMap

/**
 * 删除订单
 */
class DeleteOrderCoroutine(private val model: OrderViewModel, private val params: HashMap<String, Any>) {

    suspend operator fun invoke() {

        val resp = withContext(Dispatchers.IO) {
            var params: Map<String, Any>? = null
            var urlPath = ""
            val response = try {
                val client = HttpClient.orderService()
                // The qualified this is needed because the local params declared above shadows the
                // constructor's map; plain params would refer to the local.
                client.deleteOrder(this@DeleteOrderCoroutine.params)
            } catch (throwable: Throwable) {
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
                // Same cancellation path as the auth branch: withContext throws
                // CancellationException, so neither dismissLoadingEvent nor deleteOrder is posted
                // for these codes.
                cancel()
            }
            response
        }

        model.handleResponse(resp).also {
            // Dismissal is posted before the result, on both the success and the failure branch.
            model.uiEvent.dismissLoadingEvent.postValue(true)
            if (it.result == 1 && it.data != null) {
                // Success needs result 1 and non-null data, and that data must be a Boolean or the
                // cast throws.
                model.deleteOrder.postValue(it.data as Boolean)
            } else {
                model.deleteOrder.postValue(false)
            }
        }

    }

}
