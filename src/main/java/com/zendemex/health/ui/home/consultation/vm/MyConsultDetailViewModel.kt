/*
 * Loads a consultation order's detail and asks the consult API to reschedule its service time,
 * publishing the outcomes through LiveData for observers. Both methods build a string parameter
 * map, reject a blank or literal "null" order id with a toast, then launch in viewModelScope, pass
 * the apiCall result through handleResponse and treat result 1 as success.
 */
package com.zendemex.health.ui.home.consultation.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import app.util2.AppContext
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.MyConsultDetailBean
import com.zendemex.health.framework.vm.IViewModel
import kotlinx.coroutines.launch

class MyConsultDetailViewModel : IViewModel() {
    /**
     * Set only when getConsultDetail gets result 1 with non-null data, so a failed load keeps the
     * previous value.
     */
    val consultDetail = MutableLiveData<MyConsultDetailBean>()
    val longConsultDetail = MutableLiveData<MyConsultDetailBean>()

    val loading = MutableLiveData<Boolean>()

    val resetTime: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    fun getConsultDetail(orderId: String?, status: String?, flag: Int) {
        val params = mutableMapOf<String, String>()
        // The literal text "null" counts as missing too, so such an id shows the toast and no
        // request is sent.
        if (!orderId.isNullOrEmpty() && orderId != "null") {
            params["orderId"] = orderId
            // A missing status is left out of the map rather than sent empty.
            if (!status.isNullOrEmpty() && status != "null") {
                params["status"] = status
            }
            params["flag"] = flag.toString()
            loading.postValue(true)
            viewModelScope.launch {
                val response = apiCall {
                    HealthApi.consultApi.getMyConsultOrderDetail(params)
                }
                val bean = handleResponse(response)
                if (bean.result == 1) {
                    if (bean.data != null) {
                        consultDetail.postValue(bean.data)
                    }
                }
                // Cleared whatever the result, so observers stop loading even on failure.
                loading.postValue(false)
            }
        } else {
            AppContext.ApplicationHolder.get()?.let {
                UIToast.show(it, "订单id为空")
            }
        }

    }

    fun resetMyConsultTime(orderId: String?, status: String?, timeId: Long) {
        val params = mutableMapOf<String, String>()
        if (!orderId.isNullOrEmpty() && orderId != "null") {
            params["orderId"] = orderId
            if (!status.isNullOrEmpty() && status != "null") {
                params["status"] = status
            }
            // Sent as its decimal string, so 42L becomes "42".
            params["serviceTimeId"] = timeId.toString()
            viewModelScope.launch {
                val response = apiCall {
                    HealthApi.consultApi.reSetMyServiceOrder(params)
                }
                val bean = handleResponse(response)
                // Posts true or false, so observers hear about every completed request.
                if (bean.result == 1) {
                    resetTime.postValue(true)
                } else {
                    resetTime.postValue(false)
                }
                loading.postValue(false)
            }
        } else {
            AppContext.ApplicationHolder.get()?.let {
                UIToast.show(it, "订单id为空")
            }
        }
    }
}
