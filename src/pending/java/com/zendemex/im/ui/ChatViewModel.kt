package com.zendemex.im.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.health.api.apiCall
import com.zendemex.health.framework.vm.IViewModel
import kotlinx.coroutines.launch

class ChatViewModel : IViewModel() {
    fun reportData() {
        viewModelScope.launch {
            handleResponse(apiCall {
                HealthApi.chatApi.getComplainType()
            })
        }
    }

    fun report(params: HashMap<String, String>) {
        viewModelScope.launch {
            handleResponse(apiCall { HealthApi.chatApi.report(params) })
        }
    }


    /**
     * Holds the unliked musicId on success, or an empty string when it fails.
     */
    val unLikeSuccess = MutableLiveData<String>()

    fun unlike(params: MutableMap<String, String>, musicId: String) {
        viewModelScope.launch {
            val response = apiCall { HealthApi.commonApi.unDig(params) }
            // Only result 1 counts as success; any other result posts an empty string, so
            // observers still receive a value.
            if (handleResponse(response).result == 1) {
                unLikeSuccess.postValue(musicId)
            } else
                unLikeSuccess.postValue("")
        }
    }

}
