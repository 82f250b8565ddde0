/*
 * Runs the add-address call on the IO dispatcher and passes the reply through handleResponse. It
 * then clears loading and publishes the parsed address, or null.
 */
package com.zendemex.health.ui.custom.vm

import app.health.util.JsonUtil
import com.zendemex.health.bean.AddressItemBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提交新增地址接口
 */
suspend fun PatientAddressViewModel.submitAddAddress(params: Map<String, Any>?) {
    withContext(Dispatchers.IO) {
        addAddressApiCall(
            urlPath = "",
            requestKey = null,
            params = params
        )
    }.let {
        val bean = handleResponse(it)
        loading.postValue(false)
        // Only result 1 with data present is parsed. Any other reply, including converted errors,
        // posts null, so observers get a value either way.
        if (bean.result == 1 && bean.data != null)
            addressResult.postValue(JsonUtil.fromJson(bean.data, AddressItemBean::class.java))
        else
            addressResult.postValue(null)
    }
}
