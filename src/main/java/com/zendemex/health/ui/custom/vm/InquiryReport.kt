/*
 * Sends report parameters on the IO dispatcher, then passes the response to handleResponse. Thrown
 * errors and auth-invalid codes are handled the same way as in the prescription pay check: an
 * error is logged and converted to a response, and those codes log out, post SystemEvent(1) and
 * cancel.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.viewModelScope
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

fun InquiryViewModel.report(params: HashMap<String, Any>) {
    viewModelScope.launch {
        val bean = withContext(Dispatchers.IO) {
            val body = try {
                HttpClient.service.reportApi()
                    .report(params)
            } catch (error: Throwable) {
                val apiException = ApiException.from(error)
                // Unlike the prescription check, the logged event carries empty strings in its
                // first two fields.
                EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
                return@withContext apiException.toResponse()
            }

            // Authorization no longer valid: drop the account and stop this request scope
            if (body.result == 403
                || body.result == 1001
                || body.result == 1000
                || body.result == 1002
            ) {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                // After this cancellation, handleResponse below is not reached.
                cancel()
            }
            body
        }

        // The returned value is discarded, so any reaction to the result depends on handleResponse
        // itself.
        handleResponse(bean)
    }
}
