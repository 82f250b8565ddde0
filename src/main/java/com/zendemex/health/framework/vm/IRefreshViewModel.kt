package com.zendemex.health.framework.vm

import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.bean.ResponseBean

/**
 * Base of the coroutine view models of list screens: loadingState drives the loading view,
 * refreshState turns false when a request ends (the screen then closes its refresh and load-more
 * indicators).
 */
open class IRefreshViewModel : IViewModel() {

    val loadingState = MutableLiveData<Boolean>()

    val refreshState = MutableLiveData<Boolean>()

    /** The response handed on unchanged; a failure also raises its message as a toast event. */
    @JvmName("handleResponseOf")
    fun <T> ResponseBean<T>.handleResponse(): ResponseBean<T> = handleResponse(this)
 * View model of the coroutine screens: loading and refreshing states their views observe, and the
 * response check each request passes through (a failed answer raises its message as a toast event).
 */
open class IRefreshViewModel : IViewModel() {

    val loading = MutableLiveData<Boolean>()
    val refreshing = MutableLiveData<Boolean>()

    fun <T> checkResponse(bean: ResponseBean<T>): ResponseBean<T> = handleResponse(bean)

    fun <T> ResponseBean<T>.parseResponse(): ResponseBean<T> = handleResponse(this)

    val <T> ResponseBean<T>.handleResult: ResponseBean<T>
        get() = handleResponse(this)
}
