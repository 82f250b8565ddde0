/*
 * Fetches the fee list through PatientRegisterPriceApiCall, runs the reply through handleResponse
 * and posts its data to registerPrice.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope

class DoctorRegisterPriceLambda(private val model: PatientRegisterViewModel,private val params: HashMap<String,Any>){
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val urlPath = "/hospital/fee/getFeeList"
        val data = PatientRegisterPriceApiCall(urlPath, params).invoke()
        // Unlike the order-detail call, no loading-dismiss event is posted here.
        val result = model.handleResponse(data)
        (model.registerPrice as MutableLiveData<Any?>).postValue(result.data)
    }
}
