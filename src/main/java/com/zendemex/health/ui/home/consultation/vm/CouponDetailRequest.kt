/*
 * Fetches available coupons through the consultation API and publishes them on the view model's
 * coupon LiveData.
 */
package com.zendemex.health.ui.home.consultation.vm

import com.zendemex.health.api.apiCall

internal suspend fun ConsultantDetailViewModel.requestCouponDetail(params: Map<String, String>) {
    apiCall {
        app.health.api.HealthApi.consultApi.getAvailableCoupons(params)
    }.let { result ->
        handleResponse(result).let { response ->
            if (response.result == 1 && response.data != null) {
                // Only a result of 1 with data posts, so any other outcome leaves the previous
                // coupon list in place.
                couponLiveData.postValue(response.data)
            }
        }
    }
}
