package com.zendemex.ws.ui.wallet

suspend fun WalletViewModel.bindStateRequest(type:String) {
    val data = handleResponse(getBindInfoCall(type))
    getLoadingStatus().postValue(false)
    // Any result other than 1, including a converted request error, reports failure.
    if (data.result == 1) {
        getBindStatusSuccess().postValue(true)
    }else {
        getBindStatusSuccess().postValue(false)
    }
}
