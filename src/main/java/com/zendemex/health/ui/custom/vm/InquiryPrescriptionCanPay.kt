/*
 * Asks the server, on the IO dispatcher, whether a prescription can still be paid. On the view
 * model's scope it then either opens the given scheme through ConsultRouter or posts a message for
 * the view. A request that throws is logged through an EventBus event and turned into a response
 * instead of failing the coroutine. Result codes 403, 1000, 1001 and 1002 log the user out, post
 * SystemEvent(1) and cancel the coroutine before handleResponse runs.
 */
package com.zendemex.health.ui.custom.vm

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import app.consult.route.ConsultRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

fun InquiryViewModel.prescriptionCanPay(
    prescriptionId: String, context: Context,
    scheme: String
) {
    viewModelScope.launch {
        // Fallback text used whenever the server's msg is null or empty; it is never reassigned.
        var msg = "该处方单已支付，请勿重新支付"
        val response = withContext(Dispatchers.IO) {
            val body = try {
                HttpClient.service.prescriptionApi()
                    .canToPay(prescriptionId)
            } catch (error: Throwable) {
                val apiException = ApiException.from(error)
                EventBus.getDefault().post(ZhaoLogEvent("/hospital/prescription/canToPay", "", 1000, apiException.message))
                // Returns the converted error response straight from withContext, so thrown errors
                // skip the auth-code check below.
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
                // Cancelling the withContext scope makes withContext end with cancellation, so
                // handleResponse and the code after it never run.
                cancel()
            }
            body
        }

        val bean = handleResponse(response)

        if (bean.result == 1) {
            if (bean.data != null) {
                // Only result 1 with data true opens the scheme; for example, result 1, data false
                // and an empty msg posts the fallback text.
                if (bean.data as Boolean) {
                    ConsultRouter.instance
                        .openUrl(context, scheme)
                } else {
                    message
                        .postValue(if (!bean.msg.isNullOrEmpty()) bean.msg else msg)
                }
            } else {
                message
                    .postValue(if (!bean.msg.isNullOrEmpty()) bean.msg else msg)
            }

        } else {
            // Each non-payable branch posts the server msg if it is non-empty, else the fallback.
            message
                .postValue(if (!bean.msg.isNullOrEmpty()) bean.msg else msg)
        }
    }
}
