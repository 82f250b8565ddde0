/*
 * Asks the report service whether a report exists for targetId and posts the answer to
 * reportLiveData. The request runs on the IO dispatcher. A thrown error becomes an error response,
 * and an auth-rejection code (403, 1000, 1001 or 1002) logs out and broadcasts SystemEvent(1). The
 * outcome then goes through handleResult.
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

suspend fun InquiryViewModel.hasReport(targetId:String) {

    val bean = handleResult(withContext(Dispatchers.IO) {
        val response = try {
            HttpClient.reportService.check(targetId = targetId)
        } catch (throwable: Throwable) {
            val exception = ApiException.from(throwable)
            EventBus.getDefault().post(
                ZhaoLogEvent("", "", 1000, exception.message)
            )
            // The error is also posted as a log event with code 1000 before being turned into a
            // normal response.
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
            // Cancelling here stops the block's scope once the session has been dropped.
            cancel()
        }
        response
    })

    bean.let {
        if (it.result == 1 && it.data != null) {
            reportLiveData().postValue(it.data)
        } else {
            // Failure posts 0 rather than null, unlike the coupon and message loaders, so
            // observers see a value even when the check fails.
            reportLiveData().postValue(0)
        }
    }
}
