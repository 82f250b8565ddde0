/*
 * Fetches the waiting list of users for a consultation order and publishes it to consultWaitBean.
 * The request runs on the IO dispatcher inside viewModelScope. A thrown error is logged, posted as
 * a ZhaoLogEvent and turned into an error response. Some result codes trigger a logout and cancel
 * the request. Only a response with result 1 and non-null data reaches the LiveData.
 */
package com.zendemex.health.ui.audiovideo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.ConsultWaitEntity
import com.zendemex.health.framework.vm.IViewModel
import app.health.api.HealthApi
import app.health.util.HealthLog
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoVoiceViewModel : IViewModel() {
    /**
     * Failed or cancelled requests never post here, so observers keep the last successful value.
     */
    val consultWaitBean: MutableLiveData<ConsultWaitEntity> = MutableLiveData()

    fun getUserListByOrderId(orderId: String) {
        viewModelScope.launch {
            val response: ResponseBean<ConsultWaitEntity> = checkResponse(withContext(Dispatchers.IO) {
                val result: ResponseBean<ConsultWaitEntity> = try {
                    HealthApi.getVideoVoiceApi().getUserListByOrderId(orderId)
                } catch (throwable: Throwable) {
                    Log.e("HealthRequest", "request error", throwable)
                    val exception = ApiException.from(throwable)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    // The labelled return makes the converted error the block's value, so thrown
                    // failures skip the auth-code check below.
                    return@withContext exception.toResponse()
                }
                // Session no longer valid: log out and stop this request's scope
                if (result.result == 403 ||
                        result.result == 1001 ||
                        result.result == 1000 ||
                        result.result == 1002) {
                    HealthLog.error("HealthRequest", "request auth invalid")
                    CurrentData.getDataStore().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    // Once the scope is cancelled, withContext throws CancellationException
                    // instead of returning result, so checkResponse and the LiveData update never
                    // run for these codes.
                    cancel()
                }
                result
            })
            // Result code 1 counts as success; a success with null data is ignored just like a
            // failure.
            if (response.result == 1 &&
                    response.data != null) {
                consultWaitBean.postValue(response.data)
            }
        }
    }
}
