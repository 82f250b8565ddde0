/*
 * Requests the occupation configuration list for check-in and returns the response bean. Failures
 * are logged, posted as a ZhaoLogEvent and converted by ApiException.from into a response. An
 * auth-code result instead empties CurrentData.dataStore, posts SystemEvent(1) and cancels the
 * receiving scope, so callers in that scope stop at their next suspension point.
 */
package com.zendemex.health.ui.applyconsult

import app.health.api.HealthApi
import app.health.util.HealthLog
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 *
 * 职业配置列表
 *
 */
internal suspend fun CoroutineScope.requestOccupationConfigList(): ResponseBean<*>{
    // Any throwable except cancellation becomes a response, so callers never see the exception. The early return skips
    // the auth check below.
    return try {
        // The !! makes a null body throw, so it reaches the catch.
        HealthApi.consultApi.getCheckInOccupationConfig()!!
    } catch (throwable: Throwable) {
        if (throwable is CancellationException) throw throwable
        Log.e("HealthRequest", "request error", throwable)
        val exception = ApiException.from(throwable)
        EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
        // Returning here bypasses the apply block, so converted errors never trigger the auth
        // handling.
        return exception.toResponse<Any>()
    }
        .apply {
            // 登录失效：清除当前数据并通知，再取消请求
            if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
                HealthLog.error("HealthRequest", "request auth invalid")
                CurrentData.dataStore.clear()
                EventBus.getDefault().post(SystemEvent(1))
                // The scope is cancelled last, after the data is cleared and the event is posted.
                cancel()
            }
        }
}
