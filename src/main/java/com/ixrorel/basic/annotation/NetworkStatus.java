package com.ixrorel.basic.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络状态注解
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NetworkStatus {
    /**
     * 未知网络
     */
    int UNKNOWN = 0;
    /**
     * 无网络
     */
    int NON = 1;
    /**
     * 移动网络
     */
    int MOBILE = 2;
    /**
     * WIFI网络
     */
    int WIFI = 3;
}
