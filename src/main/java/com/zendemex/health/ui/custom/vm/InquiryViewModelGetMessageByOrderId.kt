/*
 * Fetches the interrogation record for an order through apiCall and handleResult, then hides the
 * loading indicator and posts the record to messageLiveData, or null on any non-success.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.core.network.HttpClient
import com.zendemex.health.api.apiCall

suspend fun InquiryViewModel.getMessageByOrderId(orderId: Long) {

    val bean = handleResult(
        apiCall(
            urlPath = "/hospital/interrogation/getInterrogationByOrderId",
        ) {
            HttpClient.service.getInterrogationByOrderId(orderId = orderId.toString())
        }
    )

    dismissLoading()

    if (bean.result == 1 && bean.data != null) {
        messageLiveData().postValue(bean.data)
    } else {
        messageLiveData().postValue(null)
    }
}
