/*
 * Loads the users of a group on the IO dispatcher, checks the result with checkResponse and posts
 * the data, or null, to users.
 */
package com.zendemex.health.ui.custom.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取分组内用户
 */
suspend fun InquiryViewModel.loadGroupUsers(params: Map<String, Any>?) {
    val res = withContext(Dispatchers.IO) {

        requestGroupUsers(params) // 直接调用，它会自动使用当前的 coroutineContext
    }
    val healthResponse = checkResponse(res)
    // Unlike loadGroupMessages, loading is not touched here.
    if (healthResponse.result == 1 && healthResponse.data != null) {
        users.postValue(healthResponse.data)
    } else {
        users.postValue(null)
    }
}
