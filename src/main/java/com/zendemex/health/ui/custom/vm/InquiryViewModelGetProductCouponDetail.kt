/*
 * Loads product coupon details on the IO dispatcher and posts them to couponLiveData, or null if
 * they cannot be loaded. A thrown network error becomes an error response rather than escaping. An
 * auth-failure result code logs the user out before handleResult sees the response.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.base.util.LogUtil
import lib.shared.core.network.HttpClient
import com.zendemex.health.account.AccountManager
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun InquiryViewModel.getProductCouponDetail(param: Map<String, Any>) {
    val bean = handleResult(withContext(Dispatchers.IO) {
        val response = try {
            HttpClient.service.getProductCouponDetail(param)
        } catch (throwable: Throwable) {
            val exception = ApiException.from(throwable)
            EventBus.getDefault().post(
                ZhaoLogEvent("", "", 1000, exception.message)
            )
            // Returning a response built from the exception lets errors go through handleResult
            // and the success check, just as server replies do.
            return@withContext exception.toResponse()
        }
        // Auth rejected: drop the session and cancel this scope
        if (response.result == 403
            || response.result == 1001
            || response.result == 1000
            || response.result == 1002)
        {
            LogUtil.e("HealthRequest", "request auth invalid")
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            // This cancels the scope of this withContext block after logout has been broadcast by
            // SystemEvent(1).
            cancel()
        }
        response
    })
    // Only result 1 with non-null data counts as success; for example, result 1 with null data
    // still posts null.
    if (bean.result == 1 && bean.data != null) {
        couponLiveData().postValue(bean.data)
    } else {
        couponLiveData().postValue(null)
    }
}
