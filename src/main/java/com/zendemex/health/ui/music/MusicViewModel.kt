/*
 * Drives a music screen's song list and its like and unlike actions through three network calls,
 * each reporting its outcome through LiveData. All three follow the same path. They post true to
 * loadingState and run the request on the IO dispatcher. A thrown error becomes a response through
 * ApiException, and a ZhaoLogEvent is posted. Result codes 403, 1000, 1001 and 1002 are treated as
 * lost authorization. Otherwise the bean goes through handleResponse, loadingState is set back to
 * false, and the outcome is posted.
 */
package com.zendemex.health.ui.music

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.SongsListMusicBean
import com.zendemex.health.framework.vm.IRefreshViewModel

import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class MusicViewModel : IRefreshViewModel() {

    /**
     * Holds the latest song list. Null is posted whenever the result is not 1 or carries no data,
     * so observers also learn of failures.
     */
    val songsListBean = MutableLiveData<SongsListMusicBean?>()
    /**
     * Only ever set to true, and only when a like returns result 1. A failed like posts nothing
     * here.
     */
    val likeSuccess = MutableLiveData<Boolean>()
    /**
     * Mirrors likeSuccess for unlike requests: true on result 1, nothing otherwise.
     */
    val unLikeSuccess = MutableLiveData<Boolean>()

    fun setLikeData(currentMusicId: String?) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap["businessId"] = "70011"
        // Ids that are null, empty or the literal text "null" are dropped, so the request then
        // carries only businessId.
        if(currentMusicId != null && currentMusicId!="null" && currentMusicId!="") {
            hashMap["contentId"] = currentMusicId
        }
        loadingState.postValue(true)
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                val responseBean = try {
                    HttpClient.likeService().dig(hashMap)
                } catch (throwable: Throwable) {
                    // Failures from the call are caught and turned into a response bean, so the
                    // code after withContext still runs with an error result. Returning straight
                    // out of withContext also skips the authorization check below for these
                    // converted errors.
                    return@withContext ApiException.fromThrowable(throwable).run {
                       EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, this.message))
                        toResponse()
                    }
                }
                // Invalid authorization: log out and cancel this request scope
                if (responseBean.result == 403 || responseBean.result == 1001 || responseBean.result == 1000 || responseBean.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    // This cancels the job of the withContext scope. withContext then ends with a
                    // CancellationException, and the launched coroutine stops before
                    // handleResponse and the posts below.
                    cancel()
                }
                responseBean
            }
            val bean = handleResponse(response)
            loadingState.postValue(false)

            if (bean.result == 1) {
                likeSuccess.postValue(true)
            }
        }
    }

    /**
     * params is sent unchanged, whereas the like and unlike calls build their own map.
     */
    fun getSongsListData(params: Map<String, String>) {
        loadingState.postValue(true)
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                val responseBean = try {
                    HttpClient.musicService().getSongList(params)
                } catch (throwable: Throwable) {
                    return@withContext ApiException.fromThrowable(throwable).run {
                        EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, this.message))
                        toResponse()
                    }
                }
                // Invalid authorization: log out and cancel this request scope
                if (responseBean.result == 403 || responseBean.result == 1001 || responseBean.result == 1000 || responseBean.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    cancel()
                }
                responseBean
            }
            val bean = handleResponse(response)
            loadingState.postValue(false)

            // Both checks are needed: a result of 1 with null data still posts null.
            if (bean.result == 1 && bean.data != null) {
                songsListBean.postValue(bean.data)
            }else {
                songsListBean.postValue(null)
            }
        }
    }

    /**
     * Builds the same body as setLikeData but calls unDig. The two differ only in the endpoint and
     * in which LiveData reports success.
     */
    fun setUnLikeData(currentMusicId: String?) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap["businessId"] = "70011"
        if(currentMusicId != null && currentMusicId!="null" && currentMusicId!="") {
            hashMap["contentId"] = currentMusicId
        }
        loadingState.postValue(true)
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                val responseBean = try {
                    HttpClient.likeService().unDig(hashMap)
                } catch (throwable: Throwable) {
                    return@withContext ApiException.fromThrowable(throwable).run {
                       EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, this.message))
                        toResponse()
                    }
                }
                // Invalid authorization: log out and cancel this request scope
                if (responseBean.result == 403 || responseBean.result == 1001 || responseBean.result == 1000 || responseBean.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    cancel()
                }
                responseBean
            }
            val bean = handleResponse(response)
            loadingState.postValue(false)

            if (bean.result == 1) {
                unLikeSuccess.postValue(true)
            }
        }
    }
}
