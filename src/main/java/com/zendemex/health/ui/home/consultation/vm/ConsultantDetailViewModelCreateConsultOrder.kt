package com.zendemex.health.ui.home.consultation.vm

import app.health.api.HealthApi
import com.zendemex.health.api.apiCall

class ConsultantDetailViewModelCreateConsultOrder(
    private val viewModel: ConsultantDetailViewModel,
    private val params: HashMap<String, String>
) {
    operator suspend fun invoke() {
        // apiCall runs the request on a background dispatcher and maps auth failures and errors to a response
        val response = viewModel.checkResponse(apiCall {
            HealthApi.consultApi.createServiceOrder(params)
        })
        if (response.result == 1 && response.data != null) {
            viewModel.consultOrderResult.postValue(response.data)
        } else {
            // Failure posts null, so consultOrderResult gets a value on every call.
            viewModel.consultOrderResult.postValue(null)
        }
        // Cleared after the result is posted, on both branches.
        viewModel.loading.postValue(false)
    }
}
