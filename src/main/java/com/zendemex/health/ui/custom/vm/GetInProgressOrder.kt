/*
 * Fetches a doctor's in-progress order on the IO dispatcher and posts it to
 * inProgressOrderLiveData, or posts null for any other outcome. A thrown request error is sent as
 * a ZhaoLogEvent and turned into a response. The listed auth codes log the user out and post a
 * SystemEvent before checkResponse can run.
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

suspend fun InquiryViewModel.getInProgressOrder(doctorUserId:String){
    val result= withContext(Dispatchers.IO) {
        val res = try {
            HttpClient.orderService.getInProgressOrder(doctorUserId)
        } catch (throwable: Throwable) {
            val apiException: ApiException = ApiException.from(throwable)
            EventBus.getDefault().post(ZhaoLogEvent("/hospital/treatment/order/getInProgressOrder", "", 1000, apiException.message))
            return@withContext apiException.toResponse()
        }
        // Codes 403, 1000, 1001 and 1002 are all treated as invalid authorization. cancel()
        // cancels the calling coroutine, so withContext throws on exit and no LiveData value is
        // posted.
        if (res.result == 403 || res.result == 1001 || res.result == 1000 || res.result == 1002) {
            LogUtil.e("HealthRequest", "request auth invalid")
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            cancel()
        }
        res
    }
        
    val response = checkResponse(result)
    if (response.result == 1 && response.data != null) {
        (inProgressOrderLiveData() as MutableLiveData).postValue(response.data)
    } else {
        inProgressOrderLiveData().postValue(null)
    }
}
