package com.ixrorel.basic.http;

/**
 * 上传文件进度回调回调事件；除 onProgressChanged 外均可不实现
 */
public interface OnProgressListener {

    /**
     * 开始上传文件
     *
     * @param contentLength 文件大小
     */
    default void onStart(long contentLength) {
    }

    /**
     * 文件上传进度
     *
     * @param progress 当前上传文件大小
     */
    default void onProgressChanged(long progress) {
    }

    /**
     * 文件上传完成
     */
    default void onFinish() {
    }

    /**
     * 文件上传失败回调事件
     *
     * @param message 异常信息
     */
    default void onFailure(String message) {
    }

    /**
     * 文件上传出现异常
     *
     * @param e 异常
     */
    default void onError(Exception e) {
    }
}
