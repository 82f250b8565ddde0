package com.ixrorel.basic.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * http请求结果
 *
 * @param <T>
 */
public interface Result<T> {

    /**
     * 返回数据
     *
     * @return 返回数据
     */
    T data();

    /**
     * 返回缓存标识符
     *
     * @return 标识符
     */
    String key();

    /**
     * 数据来源
     *
     * @return 0：网络，1：缓存
     */
    @Type
    default int type() {
        return Type.NETWORK;
    }

    /**
     * Source-only retention. SimpleResponse.isCache compares the stored type against CACHE.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
        /**
         * 从网络中获取
         */
        int NETWORK = 0;
        /**
         * 缓存
         */
        int CACHE = 1;
    }

}
