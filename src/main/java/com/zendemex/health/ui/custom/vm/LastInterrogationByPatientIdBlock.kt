/*
 * Loads a patient's last interrogation on the IO dispatcher, lets the view model process the
 * response, hides the loading state and publishes the parsed bean or null.
 */
package com.zendemex.health.ui.custom.vm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LastInterrogationByPatientIdBlock(private val viewModel: InquiryViewModel, private val patientId: Int) {

    suspend fun CoroutineScope.execute() {
        val responseBean = withContext(Dispatchers.IO) {
            LastInterrogationApiCall("",null,patientId).run {
                call()
            }
        }
        val result = viewModel.handleResult(responseBean)
        viewModel.dismissLoading()
        // Only result 1 with data present is parsed; any other outcome, including an error
        // response, sets lastInterrogation to null.
        if (result.result == 1 && result.data != null) {
            viewModel.lastInterrogation.postValue(app.health.util.JsonUtil.fromJson(result.data, com.zendemex.health.bean.LastSubmitInquiryBean::class.java))
        } else {
            viewModel.lastInterrogation.postValue(null)
        }
    }
}
