package com.zendemex.health.ui.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginViewModel.sendBindSmsRequest(params: MutableMap<String, String>) {
    val data = try {
        handleResponse(withContext(Dispatchers.IO) {
            sendBindSmsApiCall(this, params)
        })
    } finally {
        // Cleared before the result check, so loading ends on success, failure and cancellation.
        loading.postValue(false)
    }
    if (data!!.result == 1 && data.data != null) {
        smsData.postValue(data.data)
    } else {
        smsData.postValue(null)
    }
}
