package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zendemex.health.api.apiCall
import com.zendemex.health.framework.vm.IViewModel

import lib.shared.core.network.HttpClient

import kotlinx.coroutines.launch

class DoctorViewModel : IViewModel() {

    /**
     * Holds null after a failed request.
     */
    val serviceList: MutableLiveData<List<String>> = MutableLiveData()

    fun getServiceList(map: HashMap<String, Any>) {
        viewModelScope.launch {
            // apiCall runs the request off the main thread, reports failures and handles invalid auth
            val request = apiCall(urlPath = "", params = null) {
                HttpClient.api.service().request(map)
            }.handleResponse()

            // Only result 1 with non-null data counts as success.
            if (request.result == 1 && request.data != null) {
                serviceList.postValue(request.data)
            } else {
                // Failure posts null rather than an empty list, so observers must treat null as a
                // failed request.
                serviceList.postValue(null)
            }
        }
    }

}
