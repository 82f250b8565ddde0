/*
 * Fetches the consultant video list for a CardNoTopViewModel, runs the reply through its
 * handleResponse, clears videoListLoading and then publishes the outcome to the view model's
 * LiveData.
 */
package com.zendemex.health.base.vm

import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.bean.ResponseBean
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getConsultantVideoList(
    viewModel: CardNoTopViewModel,
    params: MutableMap<String, Any>,
) {
    viewModel.apply {
        getConsultantVideoListApiCall(params).let {
            handleResponse(it as ResponseBean<Any?>)
        }.let { responseBean ->
            videoListLoading.postValue(false)
            if (responseBean.result == 1 && responseBean.data != null) {
                (videoListLiveData as MutableLiveData<Any?>).postValue(responseBean.data)
            } else {
                // Result 4000 posts false to bindStateLiveData and leaves videoListLiveData
                // unchanged; any other failure posts null to the list.
                if (responseBean.result == 4000) {
                    bindStateLiveData.postValue(false)
                } else {
                    videoListLiveData.postValue(null)
                }
            }
        }
    }
}
