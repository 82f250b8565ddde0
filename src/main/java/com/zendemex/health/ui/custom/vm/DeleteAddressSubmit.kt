/*
 * Deletes an address off the main thread, then clears loading and publishes whether the deletion
 * succeeded.
 */
package com.zendemex.health.ui.custom.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提交删除地址接口
 */
suspend fun PatientAddressViewModel.submitDeleteAddress(addressId: Int) {
    withContext(Dispatchers.IO) {
        deleteAddressApiCall("", null, addressId)
    }.let {
        val bean = handleResponse(it)
        loading.postValue(false)
        // Failure, or a reply without data, posts false rather than null.
        if (bean.result == 1 && bean.data != null)
            deleteResult.postValue(bean.data as Boolean?)
        else
            deleteResult.postValue(false)
    }
}
