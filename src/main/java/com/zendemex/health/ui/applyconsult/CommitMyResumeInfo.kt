/*
 * Saves the personal resume and reports the outcome through the view model's commit result. The
 * request runs on Dispatchers.IO, where failures become converted responses and auth-code
 * responses clear CurrentData.dataStore and post SystemEvent(1). The bean then goes through
 * model.handleResponse before true or false is posted.
 */
package com.zendemex.health.ui.applyconsult

import app.health.api.HealthApi
import app.health.util.HealthLog
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 *
 * 更新数据
 *
 */
internal suspend fun CoroutineScope.commitMyResumeInfo(
    model: ApplyViewModel,
    params: Map<String, Any>
) {
    val response = withContext(Dispatchers.IO) {
        try {
            // Each value is sent as its toString() form, so an Int 3 goes as "3".
            HealthApi.consultApi.savePersonalResume(params.mapValues { it.value.toString() })!!
        } catch (throwable: Throwable) {
            Log.e("HealthRequest", "request error", throwable)
            val exception = ApiException.from(throwable)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
            // Leaves the IO block with the converted error, so the auth check below is skipped.
            return@withContext exception.toResponse()
        }
            .apply {
                // 登录失效：清除当前数据并通知，再取消请求
                if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
                    HealthLog.error("HealthRequest", "request auth invalid")
                    CurrentData.dataStore.clear()
                    EventBus.getDefault().post(SystemEvent(1))
                    // Here cancel() resolves to the withContext block's scope, because the bean
                    // has no cancel().
                    cancel()
                }
            }
    }
    val responseBean = model.handleResponse(response)
    // Both conditions must hold, so a result of 1 with null data still posts false.
    if (responseBean.result == 1 && responseBean.data != null) {
        model.commitResult().postValue(true)
    } else {
        model.commitResult().postValue(false)
    }
}
