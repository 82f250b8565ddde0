/*
 * Sends a user message through the inquiry service on the IO dispatcher, passes the reply to the
 * view model's handleResponse, and publishes the payload to messageData. A network error is turned
 * into a response by ApiException and reported as a log event. The listed server result codes
 * instead log the account out and post a system event.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient

class SendMessageByUserTask(
    private val vm: InquiryViewModel,
    private val params: Map<String, Any?>
) {
    suspend fun run() {
        val urlPath = "/hospital/order/sendMessageByUser"
        val responseBean = withContext(Dispatchers.IO) {
            // A thrown error returns early with the converted response, so it skips the
            // result-code check below.
            val bean = try {
                HttpClient.inquiryService.sendMessageByUser(params)
            } catch (e: Throwable) {
                val exception = ApiException.from(e)
                EventBus.getDefault().post(ZhaoLogEvent(urlPath, "", 1000, exception.message))
                return@withContext exception.toResponse()
            }
            // login rejected by the server: drop the session and stop this scope
            if (bean.result == 403 || bean.result == 1001 || bean.result == 1000 || bean.result == 1002) {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                cancel()
            }
            bean
        }
        val result = vm.handleResponse(responseBean)
        // Only result 1 with non-null data is posted; any other outcome posts null, so observers
        // read null as failure or empty data.
        if (result.result == 1 && result.data != null) {
            vm.messageData.postValue(result.data)
        } else {
            vm.messageData.postValue(null)
        }
    }
}
