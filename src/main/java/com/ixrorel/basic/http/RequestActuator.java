/*
 * Runs a Request synchronously as an RxJava map step. It calls onStartRequest, performs GET or
 * POST through HttpRequest, then passes the response to onResponse. Any throwable goes to onError
 * instead of the stream, onEndRequest always runs, and the response is closed. The returned R
 * pairs cacheKey() with result(), so the outcome is whatever the request recorded.
 */
package com.ixrorel.basic.http;

import com.ixrorel.basic.http.net.HttpRequest;
import com.ixrorel.basic.log.Log;

import io.reactivex.rxjava3.functions.Function;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Response;

/**
 * 网络请求实际执行者
 */
public class RequestActuator<M, T extends Request<M>> implements Function<T, Result<M>> {

    public static final String TAG = "Http:Client";
    /**
     * Static, so onError calls from every instance and thread run one at a time. Only onError is
     * guarded.
     */
    public static final Lock lock = new ReentrantLock();
    /**
     * Shared by all POST calls, while each GET builds its own HttpRequest with its own arguments.
     */
    public static final HttpRequest httpRequest = new HttpRequest();

    @Override
    public Result<M> apply(T request) throws Exception {
        List<NameValuePair> headers = request.getHeaders();
        List<NameValuePair> projection = request.getParams();
        String URL = request.getUrl();
        Response response = null;
        try {
            // 请求之前开始操作
            request.onStartRequest();
            // 根据请求方式发起请求
            switch (request.getRequestType()) {
                // FILE and unknown types throw before any HTTP call. The catch below then hands
                // the IOException to onError.
                case Request.RequestType.FILE:
                    throw new IOException("暂不支持文件上传");
                default:
                    throw new IOException("暂不的请求方式");
                case Request.RequestType.GET:
                    response = new HttpRequest(5, 5, 18000).get(URL, headers, projection);
                    break;
                case Request.RequestType.POST:
                    response = httpRequest.post(URL, headers, projection);
                    break;
            }
            request.onResponse(response);
        } catch (Throwable error) {
            lock.lock();
            try {
                request.onError(headers, projection, error);
            } finally {
                lock.unlock();
            }
        } finally {
            // Runs after onError on failure and after onResponse on success.
            request.onEndRequest(headers, projection);
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        }
        // R does not override type(), so every Result built here reports NETWORK.
        return new R<>(request.cacheKey(), request.result());
    }

    public static class R<M> implements Result<M> {
        public String key;
        public M r;

        public R(String key, M r) {
            this.key = key;
            this.r = r;
        }

        @Override
        public M data() {
            return r;
        }

        @Override
        public String key() {
            return key;
        }
    }
}
