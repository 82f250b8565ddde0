package com.zendemex.health.ui.login

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun LoginViewModel.sendSms(params: Map<*, *>) {
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            apiCall(params)
        }
        val bean = parseResult(result)
        // Loading is cleared before branching, so it ends on both outcomes.
        loadingLiveData.postValue(false)
        if (bean.result == 1 && bean.data != null) {
            getSmsData().postValue(bean.data)
        } else {
            // Observers receive null when result isn't 1 or data is missing.
            getSmsData().postValue(null)
        }
    }
}
