package com.zendemex.health.framework.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.bean.ResponseBean

/**
 * View model of a refreshable screen: loadingData and refreshData tell the screen when a load
 * or a pull-to-refresh has ended.
 */
open class IRefreshViewModel : IViewModel() {

    val loadingData = MutableLiveData<Boolean>()
    val refreshData = MutableLiveData<Boolean>()

    fun loadingLiveData(): LiveData<Boolean> = loadingData

    fun refreshingLiveData(): LiveData<Boolean> = refreshData

    /** The response as handleResponse passes it on (a failed one raises its message as a toast). */
    fun <T> ResponseBean<T>.checkResponse(): ResponseBean<T> = handleResponse(this)
}
