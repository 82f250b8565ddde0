/*
 * Loads the FAQ recommendation list into model.faqRecommendData. The API call runs on
 * Dispatchers.IO. A thrown error becomes an error response, and result codes 403, 1000, 1001 and
 * 1002 clear the stored login data and cancel the request. model.handleResponse then decides the
 * outcome: result 1 with non-null data posts the page's data, and anything else posts null.
 */
package com.zendemex.im.ui

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import app.health.api.HealthApi
import app.health.util.HealthLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

// 获取相关推荐列表
internal suspend fun CoroutineScope.requestFaqRecommend(
    model: ChatViewModel,
    params: Map<String, String>,
) {

    val bean: ResponseBean<*> = withContext(Dispatchers.IO) {
        val response: ResponseBean<*> = try {
            HealthApi.getChatApi().getFaqById(params)
        } catch (e: Throwable) {
            Log.e("HealthRequest", "request error", e)
            val apiException = ApiException.fromThrowable(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            // Returning here skips the login check below, so a thrown exception never clears login
            // state, and it still reaches handleResponse.
            return@withContext apiException.toResponse<Any>()
        }
        // 登录失效时清除登录状态并取消当前请求
        if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
            HealthLog.error("HealthRequest", "request auth invalid")
            CurrentData.dataStore.clear()
            EventBus.getDefault().post(SystemEvent(1))
            // cancel() cancels the withContext block's own job, so withContext throws
            // CancellationException and nothing after it runs.
            cancel()
        }
        response
    }
    val beanTemp = model.handleResponse<Any?>(bean as ResponseBean<Any?>)
    if ((beanTemp.result == 1 && beanTemp.data != null)) {
        beanTemp.data?.let {
            model.faqRecommendData.postValue((it as CommonPageBean<CommonCardBean<Any>>).data)
        }
    } else {
        model.faqRecommendData.postValue(null)
    }
}
