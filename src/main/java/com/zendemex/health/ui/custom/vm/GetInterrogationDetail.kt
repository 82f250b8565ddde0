/*
 * Loads interrogation detail for the given params on the IO dispatcher and dismisses the loading
 * state. It then parses the payload into an InquiryDetailBean for interrogationDetailLiveData, or
 * posts null. Error and auth handling match getInProgressOrder, except that the ZhaoLogEvent
 * carries an empty path.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.MutableLiveData
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun InquiryViewModel.getInterrogationDetail(params: Map<String, Any?>){
   val result= withContext(Dispatchers.IO) {
        val res = try {
            HttpClient.inquiryService.getInterrogationDetail(params)
        } catch (throwable: Throwable) {
            val apiException = ApiException.from(throwable)
            EventBus.getDefault()
                .post(ZhaoLogEvent("", "", 1000, apiException.message))
            // Returning the converted error as a response lets the failure reach checkResponse
            // instead of escaping withContext.
            return@withContext apiException.toResponse()
        }
        if (res.result == 403 || res.result == 1001 || res.result == 1000 || res.result == 1002) {
            LogUtil.e("HealthRequest", "request auth invalid")
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            cancel()
        }
        res
    }
    val response = checkResponse(result)
    // 取消加载中
    dismissLoading()
    if (response.result == 1 && response.data != null) {
        // Only a result of 1 with non-null data is parsed, using response.data as the JSON source.
        interrogationDetailLiveData().postValue(app.health.util.JsonUtil.fromJson(response.data, com.zendemex.health.bean.InquiryDetailBean::class.java))
    } else {
        interrogationDetailLiveData().postValue(null)
    }
}
