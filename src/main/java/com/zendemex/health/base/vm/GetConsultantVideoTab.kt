/*
 * Fetches the consultant video tabs for a CardNoTopViewModel and runs the reply through
 * handleResponse. It then clears videoTabLoading and posts the data to videoListLiveData when the
 * result is 1 with data, or null otherwise.
 */
package com.zendemex.health.base.vm

import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.bean.ResponseBean
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getConsultantVideoTab(
    viewModel: CardNoTopViewModel,
    params: MutableMap<String, Any>,
){
    viewModel.apply {
        getConsultantVideoTabApiCall(params).let {
            handleResponse(it as ResponseBean<Any?>)
        }.let { responseBean ->
            videoTabLoading.postValue(false)
            if (responseBean.result == 1 && responseBean.data != null) {
                (videoListLiveData as MutableLiveData<Any?>).postValue(responseBean.data)
            } else {
                videoListLiveData.postValue(null)
            }
        }
    }
}
