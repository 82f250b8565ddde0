/*
 * Sends a withdrawal request with the given params on the view model's scope, clears loading, and
 * reports the outcome through applyWithDrawSuccess.
 */
package com.zendemex.ws.ui.wallet

import app.health.api.HealthApi
import com.zendemex.health.api.apiCall
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun WalletViewModel.applyWithDraw(params: MutableMap<String, String>) {
    viewModelScope.launch {
        val responseBean = apiCall {
            HealthApi.cardApi.applyWithDraw(
                params
            )
        }
        val response = handleResponse(responseBean)
        loading.postValue(false)
        // Only a result of 1 counts as success; any other result posts false, so observers hear
        // about both outcomes.
        if (response.result == 1) {
            applyWithDrawSuccess.postValue(true)
        } else {
            applyWithDrawSuccess.postValue(false)
        }
    }
}
