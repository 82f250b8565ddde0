/*
 * Loads a doctor's reply data for DoctorViewModel and posts it to _doctorReplyLiveData. It uses
 * the same IO dispatch, error logging and auth-code logout as the schedule request. Unlike that
 * request, it checks the result code before parsing the data.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.health.bean.DoctorReplyBean

import androidx.lifecycle.viewModelScope
import lib.shared.base.util.LogUtil
import lib.shared.core.network.HttpClient
import com.zendemex.health.account.AccountManager
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

fun DoctorViewModel.getDoctorReply(doctorId: Long) {
    viewModelScope.launch {
        val data = withContext(Dispatchers.IO) {
            val response = try {
                HttpClient
                    .instance
                    .healthService
                    .getDoctorReply(doctorId.toString())
            } catch (throwable: Throwable) {
                val apiException = ApiException.from(throwable)
                // This log entry has an empty path and empty params, so only the error message
                // identifies the failure.
                EventBus.getDefault().post(ZhaoLogEvent("","", 1000, apiException.message))
                return@withContext apiException.toResponse()
            }
            // Session no longer valid: log out, notify listeners and stop this request scope
            if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                // On an auth failure, cancelling the withContext scope stops the coroutine before
                // checkResponse or postValue run.
                cancel()
            }
            response
        }
        val bean = checkResponse(data)
        // Only result 1 with non-null data is parsed; any other code, for example 0, posts null so
        // observers see the reply cleared.
        if (bean.result == 1 && bean.data != null) {
            _doctorReplyLiveData.postValue(app.health.util.JsonUtil.fromJson(bean.data, DoctorReplyBean::class.java))
        } else {
            _doctorReplyLiveData.postValue(null)
        }
    }
}
