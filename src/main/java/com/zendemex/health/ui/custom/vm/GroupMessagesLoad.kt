/*
 * Loads group messages on the IO dispatcher, runs the result through checkResponse, then clears
 * loading and posts the data or null to messages.
 */
package com.zendemex.health.ui.custom.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载分组消息
 */
suspend fun InquiryViewModel.loadGroupMessages(params: Map<String, Any>?) {
    val res = withContext(Dispatchers.IO) {
        requestGroupMessages(params) // 直接调用，它会自动使用当前的 coroutineContext
    }
    val healthResponse = checkResponse(res)
    loading.postValue(false)
    // Any failure posts null, so observers still get an update.
    if (healthResponse.data != null && healthResponse.result == 1) {
        messages.postValue(healthResponse.data)
    } else {
        messages.postValue(null)
    }
}
