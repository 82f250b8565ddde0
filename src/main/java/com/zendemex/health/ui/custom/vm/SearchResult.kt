/*
 * Runs a keyword search for InquiryViewModel and posts the outcome to its search LiveData. The
 * request follows the same IO-dispatcher pattern as the report call. A thrown error becomes a
 * logged ApiException response, and an auth-invalid result code logs out, posts SystemEvent(1) and
 * cancels the block. Whatever comes back passes through checkResponse before its result code is
 * read.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.framework.vm.IViewModel
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun InquiryViewModel.searchResult(keyword:String){
    val bean = checkResponse(withContext(Dispatchers.IO) {
        val responseBody = try {
            HttpClient.services.apiService().search(keyword)
        } catch (throwable: Throwable) {
            val exception = ApiException.from(throwable)
            // No path or params are available here, so both text fields of the log event are empty
            // strings.
            EventBus.getDefault().post(
                ZhaoLogEvent(
                    "", "", 1000, exception.message
                )
            )
            return@withContext exception.toResponse<Any>()
        }
        val result = responseBody.result
        // An invalid session logs the user out and cancels this request
        if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
            LogUtil.e("HealthRequest", "request auth invalid")
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            cancel()
        }
        return@withContext responseBody
    })
    // Only result 1 with non-null data counts as a hit; any other code or missing data posts null,
    // so observers always receive an update.
    if (bean.result == 1 && bean.data != null) {
        searchResultLiveData().postValue(bean.data)
    } else {
        searchResultLiveData().postValue(null)
    }
}
