package com.zendemex.health.bean;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class CheckVersionBean {
    /** Where the downloaded package was saved (set by the update download). */
    private String apkPath;
    private String downloadUrl;
    /** 1: the update can't be skipped. */
    private int isForce;
    private String message;
    private String version;

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getIsForce() {
        return isForce;
    }

    public String getMessage() {
        return message;
    }

    public String getVersion() {
        return version;
    }
}
