/*
 * Keeps one shared OkHttpClient, built once in the static block with 30-second connect, read and
 * write timeouts and redirect following, and sends every request through it asynchronously. Each
 * Call from sendRequest overwrites the static call field, so cancel only stops the request sent
 * most recently.
 */
package com.zendemex.base.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 用于发送get和post
 */
public class CommonOkHttpClient {

    private static final int TIEE_OUT = 30;

    private static OkHttpClient mOkHttpClint;

    private static Call call;


    /**
     * 静态代码块为OkHttpClient进行了一些配置
     */
    static {

        OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();
        //设置超时
        okhttpClientBuilder.connectTimeout(TIEE_OUT, TimeUnit.SECONDS);
        okhttpClientBuilder.readTimeout(TIEE_OUT, TimeUnit.SECONDS);
        okhttpClientBuilder.writeTimeout(TIEE_OUT, TimeUnit.SECONDS);
        //设置可以重定向
        okhttpClientBuilder.followRedirects(true);

        mOkHttpClint = okhttpClientBuilder.build();
    }


    public static Call sendRequest(Request request, Callback responseCallback) {
        // The result goes to responseCallback on OkHttp's own threads; the returned Call lets a
        // caller cancel this request even after a later one has replaced the field.
        call = mOkHttpClint.newCall(request);
        call.enqueue(responseCallback);
        return call;
    }

    public static void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

}
