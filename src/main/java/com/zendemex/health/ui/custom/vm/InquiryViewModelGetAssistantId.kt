/*
 * Loads the customer-service id for a type in viewModelScope, then posts it to
 * assistantIdLiveData.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.viewModelScope
import com.zendemex.health.api.apiCall
import kotlinx.coroutines.launch
import lib.shared.core.network.HttpClient

/**
 * 获取客服id
 */
fun InquiryViewModel.requestAssistantId(
    customType: String
) {
    viewModelScope.launch {
        val response =
            apiCall("/im/custom/getImCustom") {
                HttpClient.assistantService().getAssistantId(customType)
            }
        val bean = checkResponse(response)
        // Any result other than 1, or missing data, posts null and replaces any earlier id.
        if (bean.result == 1 && bean.data != null) {
            assistantIdLiveData().postValue(bean.data)
        } else {
            assistantIdLiveData().postValue(null)
        }
    }
}
