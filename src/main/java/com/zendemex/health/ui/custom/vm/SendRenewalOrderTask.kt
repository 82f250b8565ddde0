/*
 * Asks the inquiry service to send a renewal order on the IO dispatcher and passes the reply to
 * the view model's handleResponse. A thrown error is converted to a response by ApiException and
 * posted as a log event. The listed server result codes log the account out and post a system
 * event.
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

class SendRenewalOrderTask(
    private val vm: InquiryViewModel,
    private val orderId: Long
) {
    suspend fun run() {
        val urlPath = "/hospital/order/sendRenewalOrder"
        val responseBean = withContext(Dispatchers.IO) {
            val bean = try {
                HttpClient.inquiryService.sendRenewalOrder(orderId.toString())
            } catch (e: Throwable) {
                val exception = ApiException.from(e)
                EventBus.getDefault().post(ZhaoLogEvent(urlPath, "", 1000, exception.message))
                // This early return bypasses the result-code check, because no server reply exists
                // on this path.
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
        // The value handleResponse returns is not used here, so any state change comes from
        // handleResponse itself.
        vm.handleResponse(responseBean)
    }
}
