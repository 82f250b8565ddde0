/*
 * Sends an order reminder confirmation and reports whether it succeeded through OrderViewModel's
 * remindConfirm LiveData. apiRemindConfirm runs the request on the IO dispatcher, and turns thrown
 * errors into a response after logging them through EventBus. For result codes 403, 1000, 1001 or
 * 1002 it logs out, posts SystemEvent(1) and cancels its block. remindConfirm launches this in
 * viewModelScope and dismisses loading before posting the outcome.
 */
package com.zendemex.health.ui.order.vm

import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * <p>功     能：提醒确认</p>
 */
// urlPath and params are only used for the error log; requestParams go to the request
private suspend fun apiRemindConfirm(urlPath: String?, params: Map<String, Any>?, requestParams: HashMap<String, Any>?) = withContext(Dispatchers.IO) {
    val result = try {
        HttpClient.api.remindOrder(requestParams)
    } catch (throwable: Throwable) {
        val apiException = ApiException.from(throwable)
        EventBus.getDefault().post(
            ZhaoLogEvent(
                urlPath,
                if (params.isNullOrEmpty()) "" else Gson().toJson(params),
                1000,
                apiException.message
            )
        )
        return@withContext apiException.toResponse()
    }
    if (result.result == 403 || result.result == 1001 || result.result == 1000 || result.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))

        // Logout and the SystemEvent(1) post run before cancel(), so they take effect even though
        // this block's coroutine is then cancelled.
        this@withContext.cancel()
    }
    result
}

fun OrderViewModel.remindConfirm(params: HashMap<String, Any>?) {

    viewModelScope.launch {

        val bean = this@remindConfirm.handleResponse(apiRemindConfirm("", null, params))
        // Loading is dismissed on every path that reaches here, whether the request succeeded or
        // failed.
        this@remindConfirm.uiEvent.dismissLoadingEvent.postValue(true)
        if (bean.result == 1 && bean.data != null) {
            val data = bean.data
            // Only result 1 with data true posts true; data false, null data or any other result
            // code all post false, so observers always receive a value.
            if (data as Boolean) {
                remindConfirm.postValue(true)
            } else {
                remindConfirm.postValue(false)
            }
        } else {
            remindConfirm.postValue(false)
        }
    }
}
