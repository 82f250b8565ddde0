/*
 * Runs the mobile check on IO through handleResponse, posting loading false in finally even if the
 * call throws. bindSuccess becomes true only when the result is 1.
 */
package com.zendemex.health.ui.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.checkMobileLaunch(params: Map<String, String>) {
    val bean = try {
        handleResponse(
            withContext(Dispatchers.IO) {
                checkMobileApiCall(params)
            }
        )
    } finally {
        loading.postValue(false)
    }
    if (bean.result == 1) {
        bindSuccess.postValue(true)
    } else {
        bindSuccess.postValue(false)
    }
}
