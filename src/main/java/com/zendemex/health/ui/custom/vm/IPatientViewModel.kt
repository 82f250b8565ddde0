/*
 * Loads the patient list from the server and publishes it through patientList. getPatients raises
 * the loading flag and fetches on the IO dispatcher. A thrown error becomes an error response, and
 * its message is posted as a log event. Auth-failure result codes log the account out and cancel
 * the request. Otherwise the loading and refreshing flags are cleared and the parsed list, or
 * null, is posted.
 */
package com.zendemex.health.ui.custom.vm

import app.health.util.JsonUtil
import com.google.gson.reflect.TypeToken
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.PatientItemBean
import com.zendemex.health.framework.vm.UploadViewModelImplRefresh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 患者列表数据接口
 */
open class IPatientViewModel : UploadViewModelImplRefresh() {

    /**
     * Receives null whenever the response is not a success with data, so observers must handle
     * null as well as a list.
     */
    val patientList = MutableLiveData<List<PatientItemBean>>()

    fun getPatients() {
        loading().postValue(true)
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    HttpClient.instance
                        .apiService()
                        .getPatientList()
                } catch (e: Throwable) {
                    val exception = ApiException.from(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    // Turning the exception into a response lets the code below continue instead
                    // of failing the coroutine.
                    return@withContext exception.toResponse<Any>()
                }.apply {
                    // These four result codes mean the account is no longer valid; any other code
                    // falls through to the normal result check.
                    if (result == 403
                        || result == 1001
                        || result == 1000
                        || result == 1002
                    ) {
                        // 账户失效，需要重新登录
                        LogUtil.e("HealthRequest", "request auth invalid")
                        AccountManager.getInstance().logout()
                        // 执行登出事件
                        EventBus.getDefault().post(SystemEvent(1))
                        // Cancelling the coroutine here means nothing below runs, so neither the
                        // list nor the loading or refreshing flags are posted for this request.
                        cancel()
                    }
                }
            }
            val responseBean = checkResponse(response)
            loading().postValue(false)
            refreshing.postValue(false)
            // Only result 1 with non-null data is parsed into the list.
            if (responseBean.result == 1 && responseBean.data != null) {
                patientList.postValue(JsonUtil.convert<List<PatientItemBean>>(responseBean.data, object : TypeToken<List<PatientItemBean>>() {}.type))
            } else {
                patientList.postValue(null)
            }
        }
    }

}
