package com.zendemex.health.ui.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginViewModel.sendBindSmsRequest(params: MutableMap<String, String>) {
    val data = handleResponse(withContext(Dispatchers.IO) {
        sendBindSmsApiCall(this, params)
    })
    // Cleared before the result check, so loading ends on both success and failure.
    loading.postValue(false)
    if (data!!.result == 1 && data.data != null) {
        smsData.postValue(data.data)
    } else {
        smsData.postValue(null)
    }
}
