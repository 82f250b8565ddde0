/*
 * Sends params to the picture-order service and posts the returned order, or null, to
 * pictureOrderLiveData.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.core.network.HttpClient
import com.zendemex.health.api.apiCall
import java.util.HashMap

suspend fun InquiryViewModel.createDoctorPictureOrder(
    params: HashMap<String, Any?>
) {
    val response = apiCall("", null){
        HttpClient.getPictureOrderService().createDoctorPictureOrder(params)
    }

    val ref = checkResponse(response)
    dismissLoading()
    if (ref.result == 1 && ref.data != null) {
        pictureOrderLiveData.postValue(ref.data)
    } else {
        // Null is posted when result is not 1 or data is missing, so observers must handle it.
        pictureOrderLiveData.postValue(null)
    }
}
