/*
 * Fetches a doctor's service list off the main thread and publishes it to serviceListLiveData, or
 * null on failure.
 */
package com.zendemex.health.ui.home.consultation.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ConsultantDetailViewModel.loadServiceList(doctorId: String) {
    val bean = checkResponse(withContext(Dispatchers.IO) {
        requestServiceList(doctorId)
    })
    if (bean.result == 1 && bean.data != null) {
        serviceListLiveData.postValue(bean.data)
    } else {
        // Covers both a result other than 1 and missing data.
        serviceListLiveData.postValue(null)
    }
}
