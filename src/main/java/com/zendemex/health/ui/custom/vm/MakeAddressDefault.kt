/*
 * Sends params to the address API's set-default call, clears the loading flag, then posts whether
 * the call succeeded.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.health.api.apiCall
import lib.shared.core.network.HttpClient

suspend fun PatientAddressViewModel.makeAddressDefault(params: Map<String, Any>?) {
    checkResponse(apiCall("", null) {
        HttpClient.addressApi().setDefault(params)
    }).let { response ->
        loading.postValue(false)

        // Success needs both result 1 and non-null data; any other response posts false.
        if (response.result == 1 && response.data != null) {
            success.postValue(true)
        } else {
            success.postValue(false)
        }
    }
}
