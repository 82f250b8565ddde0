/*
 * Sends a refund request off the main thread and publishes a Boolean outcome to refundResult.
 * requestRefund makes the call on Dispatchers.IO, turns thrown errors into a response object and
 * runs the session check. doRefundBlock passes that response through handleResponse, dismisses the
 * loading UI, then posts the result.
 */
package com.zendemex.health.ui.order.vm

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

suspend fun OrderViewModel.doRefundBlock(params: HashMap<String, Any>) {
    val responseBean = handleResponse(
        requestRefund(params)
    )
    uiEvent.dismissLoadingEvent.postValue(true)
    if (responseBean.result == 1 && responseBean.data != null) {
        // Only result 1 with non-null data uses the server's value, which is cast to Boolean;
        // every other response posts false.
        refundResult.postValue(responseBean.data as Boolean)
    } else {
        refundResult.postValue(false)
    }
}

private suspend fun OrderViewModel.requestRefund(params: HashMap<String, Any>) =
    withContext(Dispatchers.IO) {
        try {
            HttpClient.orderService().refund(params)
        } catch (exception: Throwable) {
            val apiException = ApiException.from(exception)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            // Returning here skips the apply block, so responses built from exceptions never reach
            // the logout path.
            return@withContext apiException.toResponse<Any>()
        }.apply {
            // Session is no longer valid: log out and cancel the request scope
            if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                // After this cancel, withContext throws CancellationException to doRefundBlock, so
                // its remaining steps do not run.
                this@withContext.cancel()
            }
        }
    }
