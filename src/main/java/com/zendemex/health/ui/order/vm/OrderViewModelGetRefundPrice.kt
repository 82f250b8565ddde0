/*
 * Fetches an order's refund price on the IO dispatcher and hands the result to OrderViewModel.
 * apiRefundPrice logs a thrown error through EventBus and turns it into a response. On result
 * codes 403, 1000, 1001 or 1002 it logs the user out, posts SystemEvent(1) and cancels its block.
 * loadRefundPrice launches this in viewModelScope, dismisses loading, then posts either a parsed
 * RefundBean or null to refundBean.
 */
package com.zendemex.health.ui.order.vm

import com.zendemex.health.bean.RefundBean

import androidx.lifecycle.viewModelScope
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import com.google.gson.Gson
import app.health.util.JsonUtil
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * <p>功     能：获取退款信息</p>
 */

// urlPath and params are only used for the error log; requestParams go to the request
private suspend fun apiRefundPrice(urlPath: String?, params: Map<String, Any>?, requestParams: Map<String, Any>?) = withContext(Dispatchers.IO) {
    val result = try {
        HttpClient.api.getRefundPrice(requestParams)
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
        // The error becomes a response value, so callers see a failed result instead of an
        // exception; the log always records code 1000, whatever the error was.
        return@withContext apiException.toResponse()
    }
    if (result.result == 403 || result.result == 1001 || result.result == 1000 || result.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        this@withContext.cancel()
    }
    result
}

fun OrderViewModel.loadRefundPrice(params: Map<String, Any>?) {

    viewModelScope.launch {

        val bean = this@loadRefundPrice.handleResponse(apiRefundPrice("", null, params))
        this@loadRefundPrice.uiEvent.dismissLoadingEvent.postValue(true)
        // Only result 1 with non-null data is parsed; result 1 with null data, or any other code,
        // posts null so observers still learn of the failure.
        if (bean.result == 1 && bean.data != null) {
            refundBean.postValue(JsonUtil.fromJson(bean.data, RefundBean::class.java))
        } else {
            refundBean.postValue(null)
        }
    }
}
