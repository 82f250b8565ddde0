/*
 * Requests the score comment receiver list through the consultation API and publishes the outcome
 * on the view model's evaluate LiveData.
 */
package com.zendemex.health.ui.home.consultation.vm

import app.health.api.HealthApi
import com.zendemex.health.api.apiCall

internal suspend fun ConsultantDetailViewModel.requestEvaluateData(params: Map<String, String?>) {
    apiCall {
        HealthApi.consultApi.getScoreCommentReceiverList(params)
    }.let { result ->
        handleResponse(result).let { response ->
            if (response.result == 1 && response.data != null) {
                evaluateLiveData.postValue(response.data)
            } else {
                // When result is not 1 or data is null, null is posted so observers can clear
                // earlier data.
                evaluateLiveData.postValue(null)
            }
        }
    }
}
