/*
 * Runs the doctor search, passes the reply to handleResponse, resets loadFinished and posts the
 * payload as a page of cards.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean

/**
 * 获取【搜医生挂号】结果
 * @param params HashMap<String, Any>
 */
suspend fun PatientRegisterViewModel.searchDoctorRegister(params: HashMap<String, Any>) {
    val url = "/hospital/doctor/detail/searchDoctorRegister"
    val response = searchDoctorRegisterApiCall(url, params)
    val data = this.handleResponse(response)
    loadFinished.postValue(false)
    // The anonymous TypeToken keeps the full generic type for Gson, which a class literal would
    // erase.
    cardBean.postValue(app.health.util.JsonUtil.convert<CommonPageBean<CommonCardBean<Any>>>(data.data, object : com.google.gson.reflect.TypeToken<CommonPageBean<CommonCardBean<Any>>>() {}.type))
}
