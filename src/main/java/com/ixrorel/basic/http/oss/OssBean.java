package com.ixrorel.basic.http.oss;

import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * 上传配置（/upload/getUploadConfig）
 * The form fields of the OSS post, its host, and the link of the uploaded file. file is the local
 * file to upload and is not part of the JSON.
 */
public class OssBean {

    @SerializedName("accessId")
    private String accessId;
    @SerializedName("policy")
    private String policy;
    @SerializedName("signature")
    private String signature;
    @SerializedName("key")
    private String key;
    @SerializedName("callback")
    private String callback;
    @SerializedName("host")
    private String host;
    @SerializedName("linkUrl")
    private String linkUrl;

    private transient File file;

    public String getAccessId() {
        return accessId;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getKey() {
        return key;
    }

    public String getCallback() {
        return callback;
    }

    public String getHost() {
        return host;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
