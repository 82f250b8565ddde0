/*
 * Fetches service types on the IO dispatcher and posts them to serviceTypeLiveData, or null when
 * the result isn't 1 or data is missing, then ends loading.
 */
package com.zendemex.health.ui.home.consultation.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ConsultantDetailViewModel.loadServiceType(params: MutableMap<String, String>) {
    val bean = checkResponse(withContext(Dispatchers.IO) {
        requestServiceType(params)
    })
    if (bean.result == 1 && bean.data != null) {
        serviceTypeLiveData.postValue(bean.data)
    } else {
        serviceTypeLiveData.postValue(null)
    }
    // Runs after either branch, so the loading flag clears whether or not data arrived.
    loadingLiveData.postValue(false)
}
