/*
 * Fetches the account's money records for the given query params and publishes them through
 * billListData after clearing loading.
 */
package com.zendemex.ws.ui.wallet

import androidx.lifecycle.MutableLiveData
import app.health.api.HealthApi
import com.zendemex.health.api.apiCall
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun WalletViewModel.getBillList(params: Map<String, String>) {
    viewModelScope.launch {
        val responseBean = apiCall {
            HealthApi.cardApi.getAccountDetailMoneyList(
                params
            )
        }
        val response = handleResponse(responseBean)
        // Loading is cleared whatever the result, before the data is checked.
        loading.postValue(false)
        // A failed result or null data leaves billListData unchanged.
        if (response.result == 1 && response.data != null) {
            (billListData as MutableLiveData<Any?>).postValue(response.data)
        }
    }
}
