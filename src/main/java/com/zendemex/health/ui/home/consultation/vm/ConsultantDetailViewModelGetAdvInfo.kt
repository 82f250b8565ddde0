package com.zendemex.health.ui.home.consultation.vm

import app.health.api.HealthApi
import com.zendemex.health.api.apiCall

class ConsultantDetailViewModelGetAdvInfo(
    private val viewModel: ConsultantDetailViewModel,
    private val doctorId: String
) {
    operator suspend fun invoke() {
        // apiCall runs the request on a background dispatcher and maps auth failures and errors to a response
        val response = viewModel.checkResponse(apiCall {
            HealthApi.consultApi.getAdInfo(doctorId)
        })
        // A failed or empty response posts nothing, so advInfo keeps its previous value.
        if (response.result == 1 && response.data != null) {
            viewModel.advInfo.postValue(response.data)
        }
        // Cleared on both outcomes.
        viewModel.advInfoLoading.postValue(false)
    }
}
