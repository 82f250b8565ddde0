/*
 * Sends blocking HTTP POSTs for the report service: post(String) sends one JSON event, and
 * post(File) uploads a stored file as raw bytes to a separate batch path. Both add the common
 * headers from InternalHeader and hand back the open Response.
 */
package com.ixrorel.statistics.wrap;

import android.text.TextUtils;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.internal.InternalHeader;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.ixrorel.basic.log.Log;
import com.ixrorel.statistics.Statistician;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class Reporter {

    private static final String TAG = "report";

    /**
     * One client serves every request: HTTP/1.1 only, with 15-second connect, write and read
     * timeouts.
     */
    private OkHttpClient mOkHttpClient;

    Reporter() {
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).protocols(protocols).build();
    }

    /**
     * Posts one JSON event to the /data/report/report path, under the ConfigConstant scheme and a
     * fixed host.
     */
    Response post(String json) throws IOException {
        // Headers are built anew for each request.
        List<NameValuePair> headers = new InternalHeader().getHeaders(new SendActionTask());
        // 设置请求地址
        Request.Builder requestBuider = new Request.Builder()
                .url(String.format("%s%s%s", ConfigConstant.SCHEME, "collector.example", "/data/report/report"))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        // 设置公共头信息
        if (headers != null) {
            for (NameValuePair header : headers) {
                String name = header.getName();
                // Any entry with an empty name or value is left out.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(header.getValue()))
                    continue;
                requestBuider.addHeader(name, header.getValue());
            }
        }
        // 发起请求
        Request request = requestBuider.build();
        if (Statistician.isDebug)
            Log.v(TAG, "request start:" + request.url());
        // execute blocks the calling thread and throws IOException on network failure; HTTP error
        // statuses come back as a normal Response, which the caller must close.
        return mOkHttpClient.newCall(request).execute();
    }

    /**
     * Same as the JSON post, but the file's bytes go as application/octet-stream to the batch path
     * ending in reports.
     */
    Response post(File file) throws IOException {
        List<NameValuePair> headers = new InternalHeader().getHeaders(new SendActionTask());
        // 设置请求地址
        Request.Builder requestBuider = new Request.Builder()
                .url(String.format("%s%s%s", ConfigConstant.SCHEME, "collector.example", "/data/report/reports"))
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // 设置公共头信息
        if (headers != null) {
            for (NameValuePair header : headers) {
                String name = header.getName();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(header.getValue()))
                    continue;
                requestBuider.addHeader(name, header.getValue());
            }
        }
        // 发起请求
        Request request = requestBuider.build();
        if (Statistician.isDebug)
            Log.v(TAG, "request start:" + request.url());
        return mOkHttpClient.newCall(request).execute();
    }

}
