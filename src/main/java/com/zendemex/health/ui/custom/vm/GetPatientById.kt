/*
 * Fetches one patient by id through getPatientByIdApiCall and passes the reply to handleResponse.
 * It then clears loadingState and posts the parsed PatientItemBean, or null, to patientDetailBean.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.health.bean.PatientItemBean

/**
 * 获取就诊人信息
 * @param patientId Int
 * @param params HashMap<String, Any>
 */
suspend fun PatientRegisterViewModel.getPatientById(
    patientId: Int,
    params: HashMap<String, Any>
) {
    val url = "/hospital/patient/getPatientById"
    val response = getPatientByIdApiCall(url, params, patientId)
    val data = this.handleResponse(response)
    val loadingState = this.loadingState
    loadingState.postValue(false)
    //处理业务
    if (data.result == 1 && data.data != null) {
        patientDetailBean.postValue(app.health.util.JsonUtil.fromJson(data.data, PatientItemBean::class.java))
    } else {
        patientDetailBean.postValue(null)
    }
}
