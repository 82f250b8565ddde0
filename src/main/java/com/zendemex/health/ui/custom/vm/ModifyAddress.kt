/*
 * Sends the edited address to the API, clears the loading flag, and posts the parsed address, or
 * null when the call fails.
 */
package com.zendemex.health.ui.custom.vm

import app.health.util.JsonUtil
import com.zendemex.health.bean.AddressItemBean

import com.zendemex.health.api.apiCall
import lib.shared.core.network.HttpClient

/**
 * 执行修改地址
 */
suspend fun PatientAddressViewModel.modifyAddress(params: Map<String, Any>?) {
    // 请求
    checkResponse(apiCall("", null) {
        HttpClient.addressApi().modify(params)
    }).let {
        // 加载状态变更
        loading.postValue(false)
        // 操作成功
        if (it.result == 1 && it.data != null) {
            // The response data is parsed as JSON into an AddressItemBean before it is posted.
            address.postValue(JsonUtil.fromJson(it.data, AddressItemBean::class.java))
        } else {
            // 操作失败
            address.postValue(null)
        }
    }
}
