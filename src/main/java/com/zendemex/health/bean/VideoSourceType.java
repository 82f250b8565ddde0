package com.zendemex.health.bean;

/**
 * @Description: 视频源
 */
public enum VideoSourceType {

    /**
     * 远程链接
     */
    TYPE_URL,
    /**
     * 腾讯云阿里云本地视频
     */
    TYPE_STS,
    /**
     * 直播视频
     */
    TYPE_LIVE,

    /**
     * 错误视频
     */
    TYPE_ERROR_NOT_SHOW
}
