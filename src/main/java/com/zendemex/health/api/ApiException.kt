/*
 * Turns any failure of a request into a code and message: from sorts throwables into codes, and
 * toResponse packs the code into a ResponseBean so callers check failures the same way as server
 * replies.
 */
package com.zendemex.health.api

import com.google.gson.JsonParseException
import com.ixrorel.basic.bean.ResponseBean
import retrofit2.HttpException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 接口调用失败：code 与 message 按 InternalTask 的约定（-501 超时，-502 网络异常，-103 解析出错，-104 其他）
 */
class ApiException(val code: Int, override val message: String) : Exception(message) {

    /**
     * 转成与后台相同的返回结构，result 为错误码
     */
    fun <T> toResponse(): ResponseBean<T> {
        val bean = ResponseBean<T>()
        // e.g. a timeout passed through from gives result -501 with msg 请求超时.
        bean.result = code
        bean.msg = message
        return bean
    }

    /**
     * An HttpException keeps its HTTP status as the code, e.g. 404, and an ApiException passes
     * through unchanged.
     */
    companion object {

        /**
         * 把请求中抛出的异常归类为 ApiException
         */
        @JvmStatic
        fun from(throwable: Throwable): ApiException = when (throwable) {
            is ApiException -> throwable
            is HttpException -> ApiException(throwable.code(), throwable.message())
            is SocketTimeoutException -> ApiException(-501, "请求超时")
            is UnknownHostException, is SocketException -> ApiException(-502, "网络异常,请检查网络")
            is JsonParseException -> ApiException(-103, "网络繁忙，请稍后")
            else -> ApiException(-104, "网络繁忙，请稍后!")
        }

        @JvmStatic
        fun fromThrowable(throwable: Throwable): ApiException = from(throwable)
    }
}
