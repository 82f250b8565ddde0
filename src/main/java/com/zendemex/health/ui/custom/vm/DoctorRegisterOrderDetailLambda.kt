/*
 * Requests the registration-order endpoint with params, runs the reply through handleResponse and
 * posts its data to doctorRegisterOrderDetailBean.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope

class DoctorRegisterOrderDetailLambda(private val model: PatientRegisterViewModel,private val params: HashMap<String,Any>){
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val urlPath = "/hospital/registration/getRegistrationOrderByOrderId"
        val data = GetDoctorRegisterOrderDetailApiCall(urlPath, params, params)()
        val result = model.handleResponse(data)
        (model.doctorRegisterOrderDetailBean as MutableLiveData<Any?>).postValue(result.data)
        // Posted after the result, so the loading indicator is dismissed only once the data has
        // been handed on.
        model.uiEvent.dismissLoadingEvent.postValue(true)
    }
}
