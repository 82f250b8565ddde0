/*
 * Submits an order evaluation on Dispatchers.IO and acts on the outcome in OrderViewModel.
 * requestEvaluation follows the same pattern as the refund request: thrown errors become a
 * response object, and session-invalid codes log the user out, post SystemEvent(1) and cancel the
 * call. evaluationOrderBlock then passes the result through handleResponse.
 */
package com.zendemex.health.ui.order.vm

import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import app.shared.core.support.context.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun OrderViewModel.evaluationOrderBlock(
    params: HashMap<String, Any>,
    contentId: String,
    businessId: String,
) {
    val responseBean = handleResponse(
        requestEvaluation(params)
    )
    if (responseBean.result == 1 && responseBean.data != null) {
        // A true payload marks the order finished through updateOrderFinish and shows the server's
        // msg as a toast. evaluationResult is posted only on the rejected or failed paths, and
        // always with false.
        if (responseBean.data as Boolean) {
            updateOrderFinish(contentId, businessId)
            UIToast.show(AppHolder.getApplication()!!, responseBean.msg)
        } else {
            evaluationResult.postValue(false)
        }
    } else {
        evaluationResult.postValue(false)
    }
}

private suspend fun OrderViewModel.requestEvaluation(params: HashMap<String, Any>) =
    withContext(Dispatchers.IO) {
        try {
            HttpClient.orderService().evaluate(params)
        } catch (exception: Throwable) {
            val apiException = ApiException.from(exception)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            // Exceptions return here early, which bypasses the code check in apply.
            return@withContext apiException.toResponse<Any>()
        }.apply {
            // Session is no longer valid: log out and cancel the request scope
            if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                // After this cancel, withContext throws CancellationException, so
                // evaluationOrderBlock never reaches its result handling.
                this@withContext.cancel()
            }
        }
    }
