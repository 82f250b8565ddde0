/*
 * Asks the server whether the patient has an in-progress treatment order on the IO dispatcher,
 * then publishes the checked answer to hasInProgressOrder.
 */
package com.zendemex.health.ui.custom.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PatientViewModel.requestInProgressOrderByPatientId(patientId: Int) {
    val responseBean = withContext(Dispatchers.IO) {
        getInProgressOrderByPatientIdApiCall("/hospital/treatment/order/getInProgressOrderByPatientId", null, patientId)
    }
    // 检测响应结构
    checkResponse(responseBean).also {
        if (it.result == 1 && it.data != null) {
            hasInProgressOrder.postValue((it.data as Boolean))
        } else {
            // A failed result or missing data posts null, not false, so observers see no answer
            // rather than "no order".
            hasInProgressOrder.postValue(null)
        }
    }
}
