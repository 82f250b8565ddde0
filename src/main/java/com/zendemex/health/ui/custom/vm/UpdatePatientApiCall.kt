/*
 * Calls the modify-patient endpoint and returns a response instead of throwing. A thrown error is
 * turned into a response by ApiException and logged on the event bus. The result codes 403, 1000,
 * 1001 and 1002 log the user out and cancel the calling scope.
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import lib.shared.base.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

internal suspend fun CoroutineScope.updatePatientApiCall(urlPath: String, params: Map<String, Any>?, requestParams: Map<String, Any>): ResponseBean<Any> {
    val result = try {
        HttpClient.instance.apiService().modifyPatient(requestParams)
    } catch (throwable: Throwable) {
        val apiException = ApiException.from(throwable)
        val gson = Gson()
        // The params argument only feeds this log entry; requestParams is what gets sent.
        EventBus.getDefault().post(ZhaoLogEvent(urlPath,if(params.isNullOrEmpty()) "" else gson.toJson(params),1000,apiException.message))
        return apiException.toResponse()
    }
    //  登录状态失效：退出登录并取消当前协程
    if(result.result==403
        ||result.result==1001
        ||result.result==1000
        ||result.result==1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        // The result is still returned after the receiving scope is cancelled.
        cancel()
    }
    return result
}
