/*
 * Loads one patient by id on the IO dispatcher, then posts the patient data, or null, to
 * updatePatientItemBean.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PatientViewModel.requestPatientById(patientId: Int) {
    val responseBean = withContext(Dispatchers.IO) {
        apiCallPatientById(params = null, patientId = patientId)
    }
    // 检测响应结构
    checkResponse(responseBean).also {
        // Loading is cleared before either branch, so it ends on success and failure alike.
        loading.postValue(false)
        // Only result 1 with non-null data counts as success.
        if (it.result == 1 && it.data != null) {
            (updatePatientItemBean as MutableLiveData<Any?>).postValue(it.data)
        } else {
            updatePatientItemBean.postValue(null)
        }
    }
}
