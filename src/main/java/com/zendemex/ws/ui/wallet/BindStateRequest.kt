/*
 * Loads bind info for a type, clears loading, and posts whether the handled result equals 1.
 */
package com.zendemex.ws.ui.wallet

suspend fun WalletViewModel.bindStateRequest(type:String) {
    val data = handleResponse(getBindInfoCall(type))
    loading.postValue(false)
    if (data.result == 1) {
        bindStatusSuccess.postValue(true)
    }else {
        bindStatusSuccess.postValue(false)
    }
}
