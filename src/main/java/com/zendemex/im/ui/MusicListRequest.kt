/*
 * Loads the song lists into model.songsBeanListData, using the same IO call, error-to-response
 * conversion and login-invalid handling as the FAQ request. On result 1 with data, the optional
 * commonTags string is written onto every song in nowList, likeList and latelyList before the bean
 * is posted.
 */
package com.zendemex.im.ui

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.SongsListMusicBean
import app.health.api.HealthApi
import app.health.util.HealthLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

// 获取音乐列表
internal suspend fun CoroutineScope.requestMusicList(
    model: ChatViewModel,
    params: Map<String, String>,
    commonTags: String?,
) {

    val bean: ResponseBean<*> = withContext(Dispatchers.IO) {
        val response: ResponseBean<*> = try {
            HealthApi.getChatApi().getSongList(params)
        } catch (e: Throwable) {
            Log.e("HealthRequest", "request error", e)
            val apiException = ApiException.fromThrowable(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            // The error response skips the login check and goes through handleResponse like a
            // server response.
            return@withContext apiException.toResponse<Any>()
        }
        // 登录失效时清除登录状态并取消当前请求
        if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
            HealthLog.error("HealthRequest", "request auth invalid")
            CurrentData.dataStore.clear()
            EventBus.getDefault().post(SystemEvent(1))
            // Cancelling makes withContext throw CancellationException, so none of the posting
            // steps run.
            cancel()
        }
        response
    }
    val beanTemp = model.handleResponse<Any?>(bean as ResponseBean<Any?>)
    // Unlike the FAQ request, any other outcome posts nothing, so songsBeanListData is left
    // untouched.
    if ((beanTemp.result == 1 && beanTemp.data != null)) {
        (beanTemp.data as SongsListMusicBean?)?.let {
            commonTags.let { commonTags ->
                var finalCommonTags = commonTags
                // An empty string and the literal text "null" both mean no tags. With "null",
                // every song keeps its own commonTags. With "rock", every song in the three lists
                // gets "rock".
                if (finalCommonTags == "null" || finalCommonTags.isNullOrEmpty()) {
                    finalCommonTags = null
                }
                // A null list is skipped; the three loops only differ in which list they stamp.
                it.nowList?.forEach { mbean ->
                    finalCommonTags?.let { tags -> mbean.commonTags = tags }
                }
                it.likeList?.forEach { mbean ->
                    finalCommonTags?.let { tags -> mbean.commonTags = tags }
                }
                it.latelyList?.forEach { mbean ->
                    finalCommonTags?.let { tags -> mbean.commonTags = tags }
                }
            }
            // The same bean is posted after its songs were changed in place, even when no tags
            // were applied.
            model.songsBeanListData.postValue(it)
        }
    }
}
