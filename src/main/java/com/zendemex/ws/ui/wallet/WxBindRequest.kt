/*
 * Sends the bind request off the main thread, turns failures into a response, logs the user out on
 * auth-invalid codes, then posts loading and the bind result to the model.
 */
package com.zendemex.ws.ui.wallet

import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException

import app.health.api.HealthApi
import app.health.util.HealthLog

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * 微信绑定请求。
 *
 * 在 IO 线程调用 [HealthApi.getUserApi] 的绑定接口；响应码表示登录失效时清除当前数据、发送 [SystemEvent] 并取消请求作用域，
 * 请求异常时发送日志事件并返回异常转换的响应。结果写入 [WalletViewModel.wxBindSuccess]。
 */
internal suspend fun requestWXBind(model: WalletViewModel, params: MutableMap<String, String>) {
    val response = withContext(Dispatchers.IO) {
        val bean = try {
            // The !! makes a null body throw, so it is caught below like any other failure.
            HealthApi.getUserApi().bindOpen(params)!!
        } catch (throwable: Throwable) {
            Log.e("HealthRequest", "request error", throwable)
            val apiException = ApiException.from(throwable)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            // Leaves the withContext block with the converted response, skipping the auth check.
            return@withContext apiException.toResponse()
        }
        if (bean.result == 403 || bean.result == 1001 || bean.result == 1000 || bean.result == 1002) {

            HealthLog.error("HealthRequest", "request auth invalid")
            CurrentData.getDataStore().clear()
            EventBus.getDefault().post(SystemEvent(1))
            // Cancels the block's job, so withContext throws CancellationException instead of
            // returning bean and nothing below runs.
            cancel()
        }
        bean
    }
    val bindBean = model.handleResponse(response)
    // postValue may be called from any thread, whatever dispatcher the caller resumes on.
    model.loading.postValue(false)
    // Only result code 1 counts as success; any other code posts false.
    if (bindBean.result == 1) {
        model.wxBindSuccess.postValue(true)
    } else {
        model.wxBindSuccess.postValue(false)
    }
}
