/*
 * Runs a request block on Dispatchers.IO: a thrown error or a null response is logged, reported as
 * a ZhaoLogEvent and turned into an error ResponseBean, and a result marking lost authorization
 * signs out and posts SystemEvent(1).
 */
package com.zendemex.health.api

import com.google.gson.Gson
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.account.AccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 在 IO 线程执行一次接口调用：异常转成错误返回并上报 ZhaoLogEvent；
 * 鉴权失效（403、1000、1001、1002）时退出登录、发送 SystemEvent(1) 并取消调用方
 */
suspend fun <T> apiCall(
    urlPath: String = "",
    params: Map<String, Any?>? = null,
    call: suspend () -> ResponseBean<T>?
): ResponseBean<T> = withContext(Dispatchers.IO) {
    val response = try {
        // A null response is thrown here so the catch below handles it like any failure, ending as
        // result -103.
        call() ?: throw ApiException(-103, "网络繁忙，请稍后")
    } catch (e: Throwable) {
        Log.e("HealthRequest", e)
        val exception = ApiException.from(e)
        EventBus.getDefault().post(
            ZhaoLogEvent(urlPath, if (params.isNullOrEmpty()) "" else Gson().toJson(params), 1000, exception.message)
        )
        // Errors return before the auth check below, so an HttpException with status 403 comes
        // back as result 403 without a logout.
        return@withContext exception.toResponse<T>()
    }
    when (response.result) {
        // 鉴权失效，退出登录
        403, 1000, 1001, 1002 -> {
            Log.e("HealthRequest", "request auth invalid")
            AccountManager.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            cancel()
        }
    }
    response
}
