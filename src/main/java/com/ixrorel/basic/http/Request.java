package com.ixrorel.basic.http;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import okhttp3.Response;

/**
 * Http请求相关接口
 *
 * @param <T>
 */
public interface Request<T> {

    /**
     * 开始请求时回调接口
     */
    void onStartRequest();

    /**
     * 获取URL
     */
    String getUrl();

    /**
     * 缓存key
     *
     * @return 空：不缓存, 不空：缓存
     */
    String cacheKey();

    /**
     * 获取Header参数
     *
     * @return 空：无健值对, 不空：健值对
     */
    @Nullable
    List<NameValuePair> getHeaders();

    /**
     * 获取Projection参数
     *
     * @return 空：无健值对, 不空：健值对
     */
    @Nullable
    List<NameValuePair> getParams();

    /**
     * 请求方式
     */
    @RequestType
    int getRequestType();

    /**
     * 当请求发生错误时执行此方法
     *
     * @param headers    Header参数
     * @param projection Projection参数
     * @param e          异常信息
     */
    void onError(List<NameValuePair> headers, List<NameValuePair> projection, Throwable e);

    /**
     * 结束请求时执行此方法
     *
     * @param headers    Header参数
     * @param projection Projection参数
     */
    void onEndRequest(List<NameValuePair> headers, List<NameValuePair> projection);

    /**
     * 获取回调结果
     *
     * @param response Http请求响应结果
     */
    void onResponse(Response response) throws Exception;

    /**
     * 结果
     */
    T result();

    /**
     * Source-only retention, so these are plain ints at runtime. RequestActuator sends only GET
     * and POST; FILE and any other value become an IOException passed to onError, and the request
     * still reaches onEndRequest and still returns a result.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RequestType {
        /**
         * GET
         */
        int GET = 1;
        /**
         * POST
         */
        int POST = 2;
        /**
         * 文件
         */
        int FILE = 3;
    }
}
