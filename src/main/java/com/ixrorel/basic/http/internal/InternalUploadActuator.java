/*
 * Takes the upload-config result and, when its code is 1, posts the file described by its OssBean
 * to the bean's host as a form carrying the signed policy fields, reporting progress to the
 * listener. Upload failures are written into the same ResponseBean as -1000 with a message. The
 * incoming Result object is returned, so downstream consumers handle one object whether or not the
 * upload succeeded.
 */
package com.ixrorel.basic.http.internal;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.error.PointException;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.OnProgressListener;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.http.oss.OssBean;
import com.ixrorel.basic.http.oss.OssFileRequest;
import com.ixrorel.basic.log.Log;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 文件上传
 */

public class InternalUploadActuator implements Function<Result<ResponseBean<OssBean>>, Result<ResponseBean<OssBean>>> {

    public OssFileRequest request;
    public OnProgressListener listener;
    public final static String TAG = "InternalUploadActuator";

    public InternalUploadActuator(OssFileRequest request, OnProgressListener progressListener) {
        this.request = request;
        this.listener = progressListener;
    }

    public InternalUploadActuator(OnProgressListener progressListener) {
        // Without a given request, this actuator creates its own OssFileRequest.
        this.request = new OssFileRequest();
        this.listener = progressListener;
    }

    @Override
    public Result<ResponseBean<OssBean>> apply(Result<ResponseBean<OssBean>> responseBeanResult) throws Throwable {
        // A config result with any code other than 1 passes through unchanged, and no upload is
        // tried.
        if (responseBeanResult.data().getResult() != 1) {
            return responseBeanResult;
        }

        List<NameValuePair> params = new ArrayList<>();
        OssBean data = responseBeanResult.data().getData();
        params.add(new NameValuePair("OSSAccessKeyId", data.getAccessId()));
        params.add(new NameValuePair("policy", data.getPolicy()));
        params.add(new NameValuePair("signature", data.getSignature()));
        params.add(new NameValuePair("key", data.getKey()));
        params.add(new NameValuePair("callback", data.getCallback()));
        params.add(new NameValuePair("success_action_status", "200"));
        Response response = null;
        try {
            response = request.doPost(data.getHost(), params, data.getFile(), listener);
            // A completed reply outside the 2xx range turns the config result into -1000 with the
            // HTTP status in the message; a 2xx reply leaves result 1 in place.
            if (!response.isSuccessful()) {
                responseBeanResult.data().setResult(-1000);
                responseBeanResult.data().setMsg("错误HTTP:" + response.code());
            }
        } catch (Exception e) {
            responseBeanResult.data().setResult(-1000);
            // PointException messages are passed on to the caller as they are; other exceptions
            // get a generic network message and are logged with their stack trace.
            if (e instanceof PointException) {
                responseBeanResult.data().setMsg(e.getMessage());
                Log.w(TAG, e.getMessage());
            } else {
                responseBeanResult.data().setMsg("网络错误");
                Log.w(TAG, e);
            }
        } finally {
            // Once doPost has returned, the response is closed on every path, and errors while
            // closing are only printed.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return responseBeanResult;
    }
}
