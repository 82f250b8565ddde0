package com.zendemex.health.framework.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.bean.ResponseBean

/**
 * Base of the coroutine view models of list screens: the loading and refreshing states their views
 * observe (loadingState/refreshState and loading/refreshing, each screen with the pair its model
 * posts), and the response check each request passes through (a failed answer raises its message
 * as a toast event).
 */
open class IRefreshViewModel : IViewModel() {

    val loadingState = MutableLiveData<Boolean>()

    val refreshState = MutableLiveData<Boolean>()

    val loading = MutableLiveData<Boolean>()

    val refreshing = MutableLiveData<Boolean>()

    /** The same state as loading, for callers that ask for it as loading(). */
    fun loading(): MutableLiveData<Boolean> = loading

    /** Load and refresh ends of the screens that observe loadingLiveData() / refreshingLiveData(). */
    val loadingData = MutableLiveData<Boolean>()
    val refreshData = MutableLiveData<Boolean>()

    fun loadingLiveData(): LiveData<Boolean> = loadingData

    fun refreshingLiveData(): LiveData<Boolean> = refreshData

    /** The response handed on unchanged; a failure also raises its message as a toast event. */
    @JvmName("handleResponseOf")
    fun <T> ResponseBean<T>.handleResponse(): ResponseBean<T> = handleResponse(this)

    fun <T> handleResult(bean: ResponseBean<T>): ResponseBean<T> = handleResponse(bean)

    @JvmName("checkResponseOf")
    fun <T> ResponseBean<T>.checkResponse(): ResponseBean<T> = handleResponse(this)

    fun <T> ResponseBean<T>.parseResponse(): ResponseBean<T> = handleResponse(this)

    val <T> ResponseBean<T>.handleResult: ResponseBean<T>
        get() = handleResponse(this)
}
