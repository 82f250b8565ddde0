/*
 * Loads a doctor's departments in viewModelScope and posts them to deptLiveData as
 * SimpleDeptItemBean items, or null.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * 根据医师id获取科室
 */
fun InquiryViewModel.requestDeptByDoctorId(doctorId: Long) {
    viewModelScope.launch {
        val response =
            deptByDoctorIdApiCall(
                "",
                null,
                doctorId
            )
        val bean = checkResponse(response)
        if (bean.result == 1 && bean.data != null) {
            // bean.data has no type, so a TypeToken keeps the List element type during conversion.
            deptLiveData().postValue(app.health.util.JsonUtil.convert<List<com.zendemex.health.bean.SimpleDeptItemBean>>(bean.data, object : com.google.gson.reflect.TypeToken<List<com.zendemex.health.bean.SimpleDeptItemBean>>() {}.type))
        } else {
            deptLiveData().postValue(null)
        }
    }
}
