/*
 * Loads one address on the IO dispatcher, then sets loading to false and publishes either the
 * parsed AddressItemBean or null.
 */
package com.zendemex.health.ui.custom.vm

import app.health.util.JsonUtil
import com.zendemex.health.bean.AddressItemBean

import com.ixrorel.basic.bean.ResponseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 按ID获取地址
 * @param addressId 地址ID
 */
suspend fun PatientAddressViewModel.requestAddressById(addressId: Int){
    val responseBean = withContext(Dispatchers.IO) {
        // The receiver here is the withContext block's scope, and the blank path with null params
        // means a failure log carries no request details.
        apiCallAddressById(
            "",
            null,
            addressId
        )
    }
    val bean: ResponseBean<Any> = handleResponse(responseBean)
    loading.postValue(false)
    if (bean.result == 1 && bean.data != null) {
        addressDetail.postValue(JsonUtil.fromJson(bean.data, AddressItemBean::class.java))
    } else {
        addressDetail.postValue(null)
    }
}
