/*
 * Requests long-service info through the consultation API and publishes it on the view model's
 * long service discount LiveData.
 */
package com.zendemex.health.ui.home.consultation.vm

import app.health.api.HealthApi
import com.zendemex.health.api.apiCall

internal suspend fun ConsultantDetailViewModel.requestLongServiceDiscount(params: Map<String, String>) {
    apiCall {
       HealthApi.consultApi.getLongServiceInfo(params)
    }.let { result ->
        handleResponse(result).let { response ->
            if (response.result == 1 && response.data != null) {
                longServiceDiscountLiveData.postValue(response.data)
            } else {
                // Null is posted whenever result is not 1 or data is missing, so observers must
                // handle null.
                longServiceDiscountLiveData.postValue(null)
            }
        }
    }
}
