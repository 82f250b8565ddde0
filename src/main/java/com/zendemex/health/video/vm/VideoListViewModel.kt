/*
 * Loads a doctor's brief profile by id in the view model's coroutine scope and publishes it
 * through doctorData when the response succeeds.
 */
package com.zendemex.health.video.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.ConsultantSimpleBean
import com.zendemex.health.vm.FollowViewModel
import kotlinx.coroutines.launch

class VideoListViewModel : FollowViewModel() {

    /**
     * Holds the last successful result; failed or rejected responses leave it unchanged.
     */
    val doctorData = MutableLiveData<ConsultantSimpleBean>()

    fun getDoctorSimpleInfo(doctorId: String?) {
        // A null or empty id skips the request entirely.
        if (doctorId.isNullOrEmpty())
            return
        viewModelScope.launch {
            val response = handleResponse(apiCall {
                HealthApi.consultApi.getDoctorInfo(doctorId)
            })
            // Only a result of 1 with non-null data is posted.
            if (response.result == 1 && response.data != null) {
                doctorData.postValue(response.data)
            }
        }
    }
}
