/*
 * Runs the delete request on the IO dispatcher and turns the response into LiveData updates. The
 * loading dialog is dismissed first, and then delPatientSuccess and a toast report success only
 * when result is 1 and data is 1.
 */
package com.zendemex.health.ui.custom.vm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 调度器上删除就诊人,并把结果推送到 delPatientSuccess 与提示消息。 */
internal suspend fun CoroutineScope.deletePatientLaunch(
    model: PatientViewModel, patientId: Int
) {
    val response = withContext(Dispatchers.IO) {
        deletePatientApiCall("", null, patientId)
    }
    val bean = model.handleResponse(response)
    model.uiEvent.dismissLoadingEvent.postValue(true)
    // For example, result 1 with data 0, or any result other than 1, posts false and the failure
    // toast.
    if (bean.result == 1 && bean.data != null) {
        if ((bean.data as Int?) == 1) {
            model.delPatientSuccess.postValue(true)
            model.uiEvent.toastEvent.postValue("删除成功")
        } else {
            model.delPatientSuccess.postValue(false)
            model.uiEvent.toastEvent.postValue("删除失败")
        }
    } else {
        model.delPatientSuccess.postValue(false)
        model.uiEvent.toastEvent.postValue("删除失败")
    }
}
