/*
 * follow and cancelFollow each run their request in viewModelScope, so it ends with the ViewModel.
 * Both publish to the same followStatus.
 */
package com.zendemex.health.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.health.api.apiCall
import com.zendemex.health.framework.vm.IRefreshViewModel
import kotlinx.coroutines.launch

/**
 * Follows and unfollows a consultant; the follow relation the server answers (0 none, 1 following,
 * 3 following each other) goes to getFollowStatus().
 */
open class FollowViewModel : IRefreshViewModel() {

    private val followStatus = MutableLiveData<Int>()

    fun getFollowStatus(): MutableLiveData<Int> = followStatus

    fun follow(userId: String) {
        viewModelScope.launch {
            val bean = handleResponse(apiCall { HealthApi.userApi.follow(userId) })
            // Only a result of 1 with a status updates followStatus; otherwise observers hear
            // nothing. postValue hands the value to the main thread.
            if (bean.result == 1 && bean.data != null) followStatus.postValue(bean.data)
        }
    }

    fun cancelFollow(userId: String) {
        viewModelScope.launch {
            val bean = handleResponse(apiCall { HealthApi.userApi.unFollow(userId) })
            if (bean.result == 1 && bean.data != null) followStatus.postValue(bean.data)
        }
    }
}
