/*
 * Fetches a patient's treatment list off the main thread and posts the checked data to
 * fileManagerDetail.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PatientViewModel.requestTreatmentListByPatientId(patientId: Int) {
    val responseBean = withContext(Dispatchers.IO) {
        apiCallTreatmentListByPatientId(params = null, patientId = patientId)
    }
    // 检测响应结构
    checkResponse(responseBean).also {
        // Only result 1 with non-null data counts as success; anything else posts null.
        if (it.result == 1 && it.data != null) {
            (fileManagerDetail as MutableLiveData<Any?>).postValue(it.data)
        } else {
            fileManagerDetail.postValue(null)
        }
    }
}
