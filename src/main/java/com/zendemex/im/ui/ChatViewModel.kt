/*
 * Backs a chat screen with network calls for complaint types, FAQ recommendations, a music list,
 * music like and unlike, custom data from getImCustom, and complaints. Public methods build any
 * request parameters on the calling thread, then launch a coroutine in viewModelScope, so the work
 * is cancelled when the view model is cleared. Results reach the UI only through the
 * MutableLiveData fields, which are written with postValue; several methods hand their maps to
 * request helpers declared elsewhere. Every method returns Unit, so callers observe the LiveData
 * fields instead of awaiting results.
 */
package com.zendemex.im.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.ImCustomBean
import com.zendemex.health.bean.ReportItemBean
import com.zendemex.health.bean.SongsListMusicBean
import com.zendemex.health.framework.vm.IViewModel
import app.health.util.HealthLog
import app.health.api.HealthApi
import app.util2.UrlTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import com.zendemex.health.api.apiCall

class ChatViewModel : IViewModel() {
    val songsBeanListData = MutableLiveData<SongsListMusicBean>()
    val likeSuccess = MutableLiveData<String>()
    val unLikeSuccess = MutableLiveData<String>()
    val faqRecommendData = MutableLiveData<List<CommonCardBean<Any>>>()
    /**
     * Nullable so that a failed request can post null rather than leaving the previous value in
     * place.
     */
    val imCustomData = MutableLiveData<ImCustomBean?>()
    val reportData = MutableLiveData<List<ReportItemBean>?>()
    val hasReport = MutableLiveData<Int>()

    fun reportData() {
        viewModelScope.launch {
            val response = handleResponse(withContext(Dispatchers.IO) {
                apiCall { HealthApi.chatApi.getComplainType() }
            })
            // Both checks matter: a result of 1 with null data still posts null, so observers
            // treat any missing list as a failure.
            if (response.result == 1 && response.data != null) {
                reportData.postValue(response.data!!)
            } else {
                reportData.postValue(null)
            }
        }
    }

    fun getFaqRecommend(faqRecommendId: String, source: String?) {
        val params: MutableMap<String, String> = mutableMapOf()
        params["faqRecommendId"] = faqRecommendId
        // Null, empty and the literal text "null" are all dropped; for example source = "null"
        // sends only faqRecommendId.
        if (!source.isNullOrEmpty() && source != "null") {
            params["source"] = source
        }
        viewModelScope.launch {
            // this@ChatViewModel passes the view model itself, because a plain this inside launch
            // would be the CoroutineScope.
            requestFaqRecommend(this@ChatViewModel, params)
        }
    }

    fun getMusicList(commonTags: String?) {
        val params: MutableMap<String, String> = mutableMapOf()
        // Only the map is filtered; the raw commonTags, including null or "null", is still passed
        // to requestMusicList.
        if (!commonTags.isNullOrEmpty() && commonTags != "null") {
            params["commonTags"] = commonTags
        }
        viewModelScope.launch {
            requestMusicList(this@ChatViewModel, params, commonTags)
        }
    }

    fun unlike(musicId: String, musicName: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["business_id"] = musicId
        params["business_name"] = musicName
        params["cate_type"] = "音乐"
        params["fabulous_operation"] = "取消点赞"
        // Tracking runs before the request is launched, so the event is recorded whether or not
        // the unlike succeeds.
        UrlTracker.trackEvent("Fabulous", params)

        val param: MutableMap<String, String> = mutableMapOf()

        param["businessId"] = "70011"
        param["contentId"] = musicId
        viewModelScope.launch {
            // A MutableMap<String, String> argument resolves this call to the unlike overload at
            // the end of the class, which posts to unLikeSuccess.
            unlike(param, musicId)
        }

    }

    fun like(musicId: String, musicName: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["business_id"] = musicId
        params["business_name"] = musicName
        params["cate_type"] = "音乐"
        params["fabulous_operation"] = "点赞"
        UrlTracker.trackEvent("Fabulous", params)

        val param: MutableMap<String, String> = mutableMapOf()

        param["businessId"] = "70011"
        param["contentId"] = musicId
        viewModelScope.launch {
            likeRequest(param, musicId)
        }
    }

    fun getAssistantId(customType: String) {
        viewModelScope.launch {
            val response = handleResponse(withContext(Dispatchers.IO) {
                // Unlike reportData, this wraps the call in its own try/catch instead of apiCall,
                // so a thrown error is logged and posted as a ZhaoLogEvent with code 1000, then
                // turned into a response through toResponse.
                val response = try {
                    HealthApi.chatApi.getImCustom(customType)
                } catch (e: Throwable) {
                    Log.e("HealthRequest", "request error", e)
                    val exception = ApiException.from(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    return@withContext exception.toResponse()
                }
                // Login no longer valid: clear the stored session and stop this request
                if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
                    HealthLog.error("HealthRequest", "request auth invalid")
                    CurrentData.dataStore.clear()
                    EventBus.getDefault().post(SystemEvent(1))
                    // Cancelling the coroutine makes withContext throw instead of returning, so
                    // neither postValue below runs and imCustomData keeps its old value.
                    cancel()
                }
                response
            })
            if (response.result == 1 && response.data != null) {
                imCustomData.postValue(response.data)
            } else {
                imCustomData.postValue(null)
            }
        }
    }

    fun report(targetId: String, name: String, complainType: Int, complainAttribute: String, content: String) {
        // The initial capacity of 5 matches the five keys; complainType is converted to a String
        // because the map holds only strings.
        val param = HashMap<String, String>(5).also {
            it["complainEventId"] = targetId
            it["complainEventName"] = name
            it["complainType"] = complainType.toString()
            it["complainAttribute"] = complainAttribute
            it["content"] = content
        }
        viewModelScope.launch {
            reportRequest(param)
        }
    }

    /**
     * 获取是否已举报
     */
    fun hasReport(targetId: String) {
        viewModelScope.launch {
            hasReportRequest(targetId)
        }
    }

    /**
     * This overload takes a ready-made map and ignores the result after handleResponse, so nothing
     * is posted to any LiveData.
     */
    fun report(params: HashMap<String, String>) {
        viewModelScope.launch {
            handleResponse(apiCall { HealthApi.chatApi.saveComplain(params) })
        }
    }

    fun unlike(params: MutableMap<String, String>, musicId: String) {
        viewModelScope.launch {
            val response = apiCall { HealthApi.commonApi.unDig(params) }
            // Any result other than 1 posts an empty string, so observers can tell a failure apart
            // from a real musicId.
            if (handleResponse(response).result == 1) {
                unLikeSuccess.postValue(musicId)
            } else
                unLikeSuccess.postValue("")
        }
    }
}
