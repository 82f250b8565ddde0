/*
 * Asks the gateway at /upload/getUploadConfig for upload settings for one file and business type,
 * and parses the reply as ResponseBean<OssBean>. On success, result() attaches the local file to
 * the OssBean, which is how InternalUploadActuator later finds the file to post.
 */
package com.ixrorel.basic.http.internal;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.oss.OssBean;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Reader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 上传准备
 */

public class InternalUploadTask extends InternalTask<OssBean> {

    public File file;

    /**
     * Only the file's name is sent, not its path; file must be non-null because getName is called
     * here.
     */
    public InternalUploadTask(@Business String businessId, File file) {
        this.file = file;
        addParams("businessId", businessId);
        addParams("fileName", file.getName());
    }

    @Override
    public String getPath() {
        return "/upload/getUploadConfig";
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The TypeToken keeps the OssBean type argument, which a plain class literal would lose to
        // erasure.
        Type type = new TypeToken<ResponseBean<OssBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public void onStartRequest() {

    }

    @Override
    public void onEndRequest(List<NameValuePair> requestHeaders, List<NameValuePair> responseHeaders) {

    }

    @Override
    public ResponseBean<OssBean> result() {
        ResponseBean<OssBean> result = super.result();
        // The file is attached only on success; the call changes the bean held in responseBean, so
        // repeated calls set the same file again.
        if (result.getResult() == 1) {
            result.getData().setFile(file);
        }
        return result;
    }

    /**
     * 上传业务类型定义
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Business {
        String AVATAR = "40000";   // 头像
        String IMAGE = "40001";    // 图片
        String VIDEO = "50001";    // 视频
        /**
         * MP4 and M4A share the value 50002.
         */
        String MP4 = "50002";// 音频
        String M4A = "50002";// 音频
        String APPLOG = "50004";   // 日志
    }

}
