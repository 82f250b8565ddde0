/*
 * Uploads one file as the multipart part named "file", together with optional text fields, through
 * an OkHttp client shared by all instances. The first constructor call creates that client under a
 * class lock, and later instances reuse it. The file must be non-null and must exist, and its
 * extension must map to a MIME type. Otherwise a PointException is thrown before any request is
 * sent.
 */
package com.ixrorel.basic.http.oss;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixrorel.basic.error.PointException;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.OnProgressListener;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OssFileRequest {

    public static final int connectTimeout = 10;   //连接超时时间
    public static final int readTimeout = 10;  //读取超时时间
    /**
     * Writes get 180 seconds while connect and read get 10, leaving room for slow body uploads.
     */
    public static final int writeTimeout = 180;    //写出超时时间
    /**
     * One static client serves every instance, so all uploads share its connection pool and
     * timeouts.
     */
    public static OkHttpClient client;

    public OssFileRequest() {
        this.init();
    }

    private void init() {
        // Locking on the class lets concurrent constructors create exactly one client.
        synchronized (OssFileRequest.class) {
        if (client == null) {
            // 初始化okhttp
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            // 设置连接超时时间
            okHttpBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            // 设置写出超时时间
            okHttpBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            // 设置读取超时时间
            okHttpBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
            client = okHttpBuilder.build();
        }
        }
    }

    /**
     * @param url        地址
     * @param fileParams 上传的文件数据
     * @return 执行请求
     */
    public Response doPost(String url, List<NameValuePair> nameValuePairList, File fileParams, OnProgressListener onProgressListener) throws Exception {
        // 设置提交的数据为表单方式
        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Text fields with an empty name are skipped, and their values are added as given.
        if (nameValuePairList != null && nameValuePairList.size() > 0) {
            for (NameValuePair item : nameValuePairList) {
                String key = item.getName();
                if (TextUtils.isEmpty(key))
                    continue;
                multiPartBuilder.addFormDataPart(key, item.getValue());
            }
        }
        // Validation runs after the text fields are added, but a failure here still throws before
        // any request exists.
        if (fileParams == null) {
            throw new PointException("上传的文件为空！");
        }
        if (!fileParams.exists()) {
            throw new PointException(String.format(Locale.CHINA, "上传的文件(%s)不存在", fileParams.getPath()));
        }
        // The extension comes from the file's URI, so "/sdcard/a.png" yields "png". A file with no
        // extension yields no MIME type and is rejected at the next check.
        String extension = MimeTypeMap.getFileExtensionFromUrl(
                Uri.fromFile(fileParams).toString()
        );
        String fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (fileMimeType == null) {
            throw new PointException("文件类型不支持");
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse(fileMimeType), fileParams);
        // The form field name is always "file", and the part's filename is the file's own name.
        multiPartBuilder.addFormDataPart("file", fileParams.getName(),
                new UploadRequestBody(fileBody, sum -> {
                    if (onProgressListener != null)
                        onProgressListener.onProgressChanged(sum);
                })
        );
        if (onProgressListener != null) {
            // Reports the single file's length before the upload begins.
            onProgressListener.onStart(fileParams.length());
        }
        RequestBody requestBody = multiPartBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // Runs synchronously on the caller's thread. The url is not checked here, and the caller
        // must close the returned Response.
        return client.newCall(request).execute();
    }
}
