/*
 * Sends a patient update on the IO dispatcher, clears the loading flag, then posts the parsed
 * patient to patientItemBean, or null on failure.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.health.bean.PatientItemBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PatientViewModel.modifyPatientBlock(
    params: Map<String, Any>
) {
    val response = withContext(Dispatchers.IO) {
        updatePatientApiCall("/hospital/patient/updatePatient", null, params)
    }
    val responseBean = checkResponse(response)
    this.loading.postValue(false)

    // Success needs both result 1 and non-null data.
    if (responseBean.result == 1 && responseBean.data != null) {
        patientItemBean.postValue(app.health.util.JsonUtil.fromJson(responseBean.data, PatientItemBean::class.java))
    } else {
        patientItemBean.postValue(null)
    }
}
