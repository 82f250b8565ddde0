package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.framework.vm.IViewModel
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import lib.shared.base.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class PatientRegisterViewModel : IViewModel() {

    private suspend fun requestAddDoctorRegisterOrder(
        dataMap: Map<String, Any?>,
        urlPath: String
    ): ResponseBean<Any> {
        val result = withContext(Dispatchers.IO) {
            try {
                val token =
                    HttpClient.hospitalApi().addOrUpdateRegistrationOrder(dataMap)
                // Login no longer valid: sign out and stop this request
                if (token.result == 403 || token.result == 1001 || token.result == 1000|| token.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")

                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    // cancel() does not throw here, so token is still returned. withContext then
                    // throws CancellationException instead of returning it, so the caller's launch
                    // body stops before handleResponse and never posts a value.
                    cancel()
                }

                token
            } catch (throwable: Throwable) {
                // Any failure, network or parsing, is turned into a ResponseBean, so callers
                // always get a response. The failure is also posted as a log event with code 1000
                // and the request parameters as JSON, or "" when the map is empty.
                val apiException = ApiException.from(throwable)
                EventBus.getDefault()
                    .post(
                        ZhaoLogEvent(
                            urlPath,
                            if (dataMap.isNotEmpty()) Gson().toJson(dataMap) else "",
                            1000,
                            apiException.message
                        )
                    )
                apiException.toResponse()
            }
        }
        return result
    }

    private suspend fun requestConfirmDoctorRegisterOrder(
        dataMap: HashMap<String, Any?>,
        urlPath: String
    ): ResponseBean<Any> {
        val result = withContext(Dispatchers.IO) {
            try {
                val token =
                    HttpClient.hospitalApi().confirmRegistrationOrder(dataMap)
                // Login no longer valid: sign out and stop this request
                if (token.result == 403 || token.result == 1001 || token.result == 1000|| token.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")

                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    cancel()
                }

                token
            } catch (throwable: Throwable) {
                val apiException = ApiException.from(throwable)
                EventBus.getDefault()
                    .post(
                        ZhaoLogEvent(
                            urlPath,
                            if (dataMap.isNotEmpty()) Gson().toJson(dataMap) else "",
                            1000,
                            apiException.message
                        )
                    )
                apiException.toResponse()
            }
        }
        return result
    }

    /**
     * 添加订单
     */
    fun addDoctorRegisterOrder(
        dataMap: Map<String, Any?>
    ) {
        launch {
            val response = requestAddDoctorRegisterOrder(
                dataMap,
                "/hospital/registration/addOrUpdateRegistrationOrder"
            )
            val token = handleResponse(response)
            (doctorRegisterOrderBean as MutableLiveData).postValue(token.data)
            loading.dismiss().call()
        }
    }

    /**
     * Exposed as read-only LiveData. Only this class casts it back to MutableLiveData to post.
     */
    val doctorRegisterOrderBean: LiveData<Any?> = MutableLiveData()

    val doctorRegisterConfirmBean: LiveData<Any?> = MutableLiveData()

    /**
     * 确认订单详情
     */
    fun confirmDoctorRegisterOrderDetail(dataMap: HashMap<String, Any?>) {
        launch {
            val response = requestConfirmDoctorRegisterOrder(
                dataMap,
                "/hospital/registration/confirmRegistrationOrder"
            )
            val bean = handleResponse(response)
            loading.dismiss().call()
            (doctorRegisterConfirmBean as MutableLiveData).postValue(bean.data)
        }
    }
}
