/*
 * Sends updated interrogation data on the IO dispatcher, feeds the reply to the view model's
 * handleResponse, hides the loading indicator and reports the outcome through updateResult. On
 * success it also shows the server message as a toast. A thrown error becomes a response via
 * ApiException plus a log event, and the listed server codes log the user out.
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import app.shared.core.support.context.AppHolder
import lib.shared.core.network.HttpClient
import java.util.HashMap

class UpdateInquiryMessageTask(
    private val vm: InquiryViewModel,
    private val params: HashMap<String, Any>
) {
    suspend fun run() {
        val urlPath = "/hospital/interrogation/updateData"
        val responseBean = withContext(Dispatchers.IO) {
            val bean = try {
                HttpClient.inquiryService.updateData(params)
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
        // Loading is dismissed before the branch, so it closes on both success and failure.
        vm.dismissLoading()
        // Success posts a non-null value and toasts result.msg; every other result posts null, so
        // observers tell the cases apart by nullness.
        if (result.result == 1) {
            vm.updateResult.postValue("")
            UIToast.show(AppHolder.appContext(), result.msg)
        } else {
            vm.updateResult.postValue(null)
        }
    }

}
