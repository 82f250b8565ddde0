/*
 * Runs patient API requests in viewModelScope and publishes each outcome to its own LiveData for
 * observers. Every request goes through apiCall and then handleResponse, and a result code of 1
 * marks success. Delete, add, modify and getPatientById set loading before launching and clear it
 * once the response returns. The other lookups leave loading untouched. Results are posted with
 * postValue, so observers receive them on the main thread.
 */
package com.zendemex.health.ui.custom.vm

import app.health.util.JsonUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.FileManagerItemBean
import com.zendemex.health.bean.PatientItemBean
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.launch

class PatientViewModel : IPatientViewModel() {
    // 患者详情 - 病历详情中使用
    val patientDetailBean = MutableLiveData<PatientItemBean?>()

    // 添加成功后返回的详情
    val patientItemBean = MutableLiveData<PatientItemBean?>()

    /**
     * 修改个人信息成功后返回的数据
     */
    val updatePatientItemBean = MutableLiveData<PatientItemBean?>()

    /**
     * 用户是否有权限添加 true 有权限
     */
    val canAddPatient = MutableLiveData<Boolean>()

    /**
     * 用户删除病人
     *
     */
    val delPatientSuccess = MutableLiveData<Boolean>()

    /**
     * Holds the response data cast to Boolean, or null when the response carries no data.
     */
    val hasInProgressOrder = MutableLiveData<Boolean?>()

    val fileManagerDetail = MutableLiveData<List<FileManagerItemBean>?>()

    /**
     * 用户删除病人
     */
    fun deletePatient(patientId: Int) {
        // Set before the coroutine starts so the UI shows progress at once; it is cleared only
        // after handleResponse returns.
        loading.postValue(true)

        viewModelScope.launch {
            val response = handleResponse(apiCall {
                HttpClient.patientService.deletePatient(patientId.toString())
            })
            loading.postValue(false)
            // Any result code other than 1 posts false, so observers are told about failures as
            // well as successes.
            delPatientSuccess.postValue(response.result == 1)
        }
    }

    /**
     * 添加病人
     *
     * @param params 参数
     */
    fun addPatient(params: Map<String, String>) {
        loading.postValue(true)

        viewModelScope.launch {
            val result = handleResponse(apiCall("/hospital/patient/addPatient") {
                HttpClient.patientService.addPatient(params)
            })
            loading.postValue(false)
            // Both failure and empty data post null, which observers can tell apart from a parsed
            // bean.
            if (result.result == 1 && result.data != null) {
                patientItemBean.postValue(JsonUtil.fromJson(result.data, PatientItemBean::class.java))
            } else {
                patientItemBean.postValue(null)
            }
        }
    }

    /**
     * 修改病人信息
     *
     * @param params 参数
     */
    fun modifyPatient(params: Map<String, String>) {
        loading.postValue(true)

        viewModelScope.launch {
            val result = handleResponse(apiCall {
                HttpClient.patientService.modifyPatient(params)
            })
            loading.postValue(false)
            if (result.result == 1 && result.data != null) {
                updatePatientItemBean.postValue(JsonUtil.fromJson(result.data, PatientItemBean::class.java))
            } else {
                updatePatientItemBean.postValue(null)
            }
        }
    }

    /**
     * 根据病人Id获取病人的病历
     *
     * @param patientId 病人Id
     */
    fun getTreatmentListByPatientId(patientId: Int) {
        viewModelScope.launch {
            val result = handleResponse(apiCall {
                HttpClient.patientService.getTreatmentListByPatientId(patientId.toString())
            })
            // The TypeToken keeps the element type at runtime, which the erased List generic would
            // lose. There is no result-code check here, so the data is converted as received.
            fileManagerDetail.postValue(JsonUtil.convert<List<FileManagerItemBean>>(result.data, object : com.google.gson.reflect.TypeToken<List<FileManagerItemBean>>() {}.type))
        }
    }

    /**
     * This shares its name with the canAddPatient LiveData; Kotlin allows that because functions
     * and properties are resolved separately.
     */
    fun canAddPatient() {
        viewModelScope.launch {
            // Data is read as a Number, so 1 or 1.0 posts true and 0 posts false.
            handleResponse(apiCall {
                HttpClient.patientService.canAddPatient()
            }).let {
                // a failed request leaves adding allowed
                canAddPatient.postValue(
                        if (it.result == 1 && it.data != null) (it.data as? Number)?.toInt() == 1 else true
                )
            }
        }
    }

    fun getInProgressOrderByPatientId(patientId: Int) {
        viewModelScope.launch {
            val result = handleResponse(apiCall {
                HttpClient.patientService.getInProgressOrderByPatientId(patientId.toString())
            })
            // The unchecked cast needs data to be a Boolean or null.
            hasInProgressOrder.postValue(result.data as Boolean?)
        }
    }

    fun getPatientById(patientId: Int) {
        loading.postValue(true)

        viewModelScope.launch {
            val result = handleResponse(apiCall {
                HttpClient.patientService.getPatientById(patientId.toString())
            })
            loading.postValue(false)
            // Unlike add and modify, the result code is not checked, so whatever fromJson returns
            // for the data is posted.
            patientDetailBean.postValue(JsonUtil.fromJson(result.data, PatientItemBean::class.java))
        }
    }
}
