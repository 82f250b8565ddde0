/*
 * Extension on InquiryViewModel that loads a doctor's service list on the IO dispatcher and passes
 * it through handleResponse. It then publishes the parsed list to one of two observables, chosen
 * by showDialog.
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun InquiryViewModel.loadDoctorServiceList(doctorId: Long, showDialog: Boolean) {
    val response = handleResponse(
        withContext(Dispatchers.IO) { doctorServiceListApiCall("", null, doctorId) as ResponseBean<Any> }
    )

    if (showDialog) {
        if (response.data == null || response.result != 1) {
            dismissLoading()
            doctorCalendar.postValue(null)
        } else {
            doctorCalendar.postValue(app.health.util.JsonUtil.convert<List<com.zendemex.health.bean.DoctorServiceItemBean>>(response.data, object : com.google.gson.reflect.TypeToken<List<com.zendemex.health.bean.DoctorServiceItemBean>>() {}.type))
            // On success the loading indicator is left showing and the department request follows.
            // Only the failure branch above dismisses the indicator.
            requestDeptByDoctorId(doctorId)
        }
    } else {
        dismissLoading()
        if (response.data == null || response.result != 1) {
            serviceList.postValue(null)
        } else {
            serviceList.postValue(app.health.util.JsonUtil.convert<List<com.zendemex.health.bean.DoctorServiceItemBean>>(response.data, object : com.google.gson.reflect.TypeToken<List<com.zendemex.health.bean.DoctorServiceItemBean>>() {}.type))
        }
    }
}
