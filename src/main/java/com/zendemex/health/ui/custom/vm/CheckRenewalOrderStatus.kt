/*
 * Calls the renewal-status endpoint with the order id converted to a string, then reports the
 * outcome through resultLiveData.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.core.network.HttpClient
import com.zendemex.health.api.apiCall

/**
 * 检查订单是否可以续订
 */
suspend fun InquiryViewModel.checkRenewalOrderStatus(
    orderId:Long
) {
    val response = apiCall("/hospital/order/checkRenewalOrderStatus", null) {
        HttpClient.getHealthApiService().checkRenewalOrderStatus(orderId.toString())
    }

    val ref = checkResponse(response)
    dismissLoading()
    // Only result 1 with non-null data counts as success; any other response posts false.
    if (ref.result == 1 && ref.data != null) {
        resultLiveData.postValue(ref.data)
    } else {
        resultLiveData.postValue(false)
    }
}
