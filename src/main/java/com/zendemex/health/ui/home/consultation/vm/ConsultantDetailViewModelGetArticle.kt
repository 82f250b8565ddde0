package com.zendemex.health.ui.home.consultation.vm

import app.health.api.HealthApi
import com.zendemex.health.api.apiCall

class ConsultantDetailViewModelGetArticle(
    private val viewModel: ConsultantDetailViewModel,
    private val params: Map<String, String?>
) {
  operator suspend fun invoke() {
    // apiCall runs the request on a background dispatcher and maps auth failures and errors to a response
    val response = viewModel.checkResponse(
        apiCall {
          HealthApi.consultApi.getConsultantContent(params)
        })
    // On failure nothing is posted and article keeps its earlier value; no loading flag is reset
    // here.
    if (response.result == 1 && response.data != null) {
      viewModel.article.postValue(response.data)
    }
  }
}
