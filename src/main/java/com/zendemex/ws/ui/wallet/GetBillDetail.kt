/*
 * Fetches one account record's detail by its id and publishes it through billDetailBean after
 * clearing loading.
 */
package com.zendemex.ws.ui.wallet

import androidx.lifecycle.MutableLiveData
import app.health.api.HealthApi
import com.zendemex.health.api.apiCall
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun WalletViewModel.getBillDetail(detailId: String) {
    viewModelScope.launch {
        val responseBean = apiCall {
            HealthApi.consultApi.getAccountRecordDetail(
                detailId
            )
        }
        val response = handleResponse(responseBean)
        loading.postValue(false)
        // A failed result or null data posts nothing, so billDetailBean keeps its previous value
        // and only loading changes.
        if (response.result == 1 && response.data != null) {
            (billDetailBean as MutableLiveData<Any?>).postValue(response.data)
        }
    }
}
