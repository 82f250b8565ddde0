package com.zendemex.health.ui.custom.vm

/**
 * 获取【搜医生挂号】结果
 * @param params HashMap<String, Any>
 */
suspend fun PatientRegisterViewModel.searchDoctorRegister(params: HashMap<String, Any>) {
    val url = "/hospital/doctor/detail/searchDoctorRegister"
    val response = searchDoctorRegisterApiCall(url, params)
    val data = this.handleResponse(response)
    getSearchLoadingState().postValue(false)
    // No result check here: data.data is posted as is, even null.
    getCardBean().postValue(data.data)
}
