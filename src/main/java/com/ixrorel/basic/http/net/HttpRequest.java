/*
 * Builds one OkHttp client per instance and sends GET, URL-encoded form POST and multipart upload
 * requests through it. The timeout fields are read only by init, and init runs once from a
 * constructor. Each request method therefore uses the timeouts that were set at construction.
 * Every client uses a DownloadSocket factory, so its sockets ask for a 48 KiB receive buffer. All
 * request methods end in execRequest, which runs the call synchronously and hands the OkHttp
 * Response to the caller. The caller owns that Response and must close it.
 */
package com.ixrorel.basic.http.net;

import android.text.TextUtils;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.OnProgressListener;
import com.ixrorel.basic.http.oss.UploadRequestBody;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求
 */
public class HttpRequest {
    // 连接超时时间
    public int connectTimeout = 15;
    // 读取超时时间
    public int readTimeout = 15;
    // 写出超时时间
    public int writeTimeout = 15;
    // okhttp客户端
    public OkHttpClient client;

    /**
     * Uses the 15-second defaults for connect, read and write.
     */
    public HttpRequest() {
        init();
    }

    /**
     * The argument order is connect, write, read, which differs from the order of the field
     * declarations. The fields are assigned before init because init builds the client from them.
     */
    public HttpRequest(int connectTimeout, int writeTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.writeTimeout = writeTimeout;
        this.readTimeout = readTimeout;
        init();
    }


    /**
     * Blocks the calling thread until the response headers arrive. Connection or timeout failures
     * surface as IOException.
     */
    private Response execRequest(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * 初始化OKhttp对象
     */
    private synchronized void init() {
        // 初始化okhttp
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // 设置连接超时时间
        okHttpBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        // 设置写出超时时间
        okHttpBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        // 设置读取超时时间
        okHttpBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
        // 设置socket的接收缓冲区
        SocketFactory socketFactory = new DownloadSocket(48 * 1024);
        // Every socket this client opens asks for a 49152-byte (48 * 1024) receive buffer.
        okHttpBuilder.socketFactory(socketFactory);
        // The client is built once, so changing the public timeout fields afterwards has no effect
        // on it.
        client = okHttpBuilder.build();
    }

    /**
     * 发送get请求
     * 参数拼接成URL
     *
     * @param url    请求地址
     * @param params 参数
     * @return Response
     */
    public Response get(String url, List<NameValuePair> headers, List<NameValuePair> params) throws IOException {
        StringBuilder urlBuilder = new StringBuilder();
        // Keys are appended as given and values are URL-encoded. For example, url "a" with k=v and x=y
        // gives "a?k=v&x=y".
        if (params != null && params.size() > 0) {
            urlBuilder.append(url);
            urlBuilder.append("?");
            for (NameValuePair item : params) {
                String key = item.getName();
                // Pairs whose name or value is null or empty are left out of the query.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(item.getValue()))
                    continue;
                urlBuilder.append(key);
                urlBuilder.append("=");
                urlBuilder.append(java.net.URLEncoder.encode(item.getValue(), "UTF-8"));
                urlBuilder.append("&");
            }
            // This removes the trailing "&". If every pair was skipped, it removes the "?"
            // instead, so url "a" with only empty pairs stays "a".
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            url = urlBuilder.toString();
        }
        // With null or empty params the url is passed on unchanged.
        return get(url, headers);
    }

    /**
     * 发送get请求
     *
     * @param url     请求地址
     * @param headers 请求头
     * @return Response
     */
    public Response get(String url, List<NameValuePair> headers) throws IOException {
        // Rejects a null or empty url before any request is built.
        if (TextUtils.isEmpty(url)) {
            throw new IOException("请求地址不能为空");
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Null headers are allowed. addHeader appends, so a repeated name is sent several times
        // rather than replaced.
        if (headers != null) {
            for (NameValuePair item : headers) {
                String key = item.getName();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(item.getValue()))
                    continue;
                requestBuilder.addHeader(key, item.getValue());
            }
        }
        return execRequest(requestBuilder.build());
    }

    /**
     * 发送普通的post请求
     *
     * @param url    请求地址
     * @param params 参数
     * @return Response
     */
    public Response post(String url, List<NameValuePair> heads, List<NameValuePair> params) throws IOException {
        // Form fields go into an application/x-www-form-urlencoded body, and pairs with an empty
        // name or value are dropped.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair item : params) {
                String key = item.getName();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(item.getValue()))
                    continue;
                formBuilder.add(key, item.getValue());
            }
        }
        // If no pair survives, an empty form body is still posted.
        RequestBody requestBody = formBuilder.build();
        Request.Builder request = new Request.Builder();
        request.url(url);
        request.post(requestBody);
        // Header handling matches the GET path: empty names or values are skipped, and duplicates
        // are appended.
        if (heads != null) {
            for (NameValuePair item : heads) {
                String key = item.getName();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(item.getValue()))
                    continue;
                request.addHeader(key, item.getValue());
            }
        }
        return execRequest(request.build());
    }

    /**
     * 支持提交文件和传输文件
     *
     * @param fileParams    上传文件，里面存放的是字段名和文件的完整路径
     * @param onUploadFile 回调
     * @return Response
     * @throws IOException IOException
     */
    public Response post(String url, List<NameValuePair> headers, List<NameValuePair> params, List<NameValuePair> fileParams, final OnProgressListener onUploadFile) throws IOException {
        // 设置提交的数据为表单方式
        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Only empty names are skipped here. Empty or null values are passed to the multipart
        // builder as they are.
        if (params != null && params.size() > 0) {
            for (NameValuePair item : params) {
                String key = item.getName();
                if (TextUtils.isEmpty(key))
                    continue;
                multiPartBuilder.addFormDataPart(key, item.getValue());
            }
        }
        if (fileParams != null) {
            // 上传的文件总长度
            long contentSize = 0;
            for (NameValuePair item : fileParams) {
                String key = item.getName();
                // Each value is a file path. Entries with an empty name or a path that does not
                // exist are silently skipped.
                File file = new File(item.getValue());
                if (TextUtils.isEmpty(key) || !file.exists())
                    continue;
                RequestBody fileBody = RequestBody.create(MediaType.parse(file.getName()), file);
                // Only included files count toward the total. For example, included files of 100
                // and 250 bytes give onStart(350).
                contentSize += file.length();
                multiPartBuilder.addFormDataPart(key, file.getName(),
                        new UploadRequestBody(fileBody, new UploadRequestBody.UploadDataListener() {
                            @Override
                            public void onProgress(long sum) {
                                if (onUploadFile != null)
                                    onUploadFile.onProgressChanged(sum);
                            }
                        })
                );
            }
            // 通知上传开始及文件总长度
            if (onUploadFile != null) {
                // This fires after the body is assembled but before the request executes, so
                // onStart comes before any progress report. It runs only when fileParams is
                // non-null.
                onUploadFile.onStart(contentSize);
            }
        }
        // OkHttp refuses to build a multipart body with no parts. This happens when there are no
        // usable params and no existing files.
        RequestBody requestBody = multiPartBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        if (headers != null) {
            // Headers are added to a copy of the built request. Only empty names are skipped here,
            // unlike the GET and form paths, which also skip empty values.
            Request.Builder requestBuilder = request.newBuilder();
            for (NameValuePair item : headers) {
                String key = item.getName();
                if (TextUtils.isEmpty(key))
                    continue;
                requestBuilder.addHeader(key, item.getValue());
            }
            request = requestBuilder.build();
        }
        return execRequest(request);
    }

}
