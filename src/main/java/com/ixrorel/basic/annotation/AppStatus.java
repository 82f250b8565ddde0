/*
 * Integer app-state constants. They are source-retained, so they do not exist at runtime.
 */
package com.ixrorel.basic.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * APP状态注解
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AppStatus {

    int UNKNOWN = 0;
    /**
     * 前台
     */
    int FOREGROUND = 1;
    /**
     * 后台
     */
    int BACKGROUND = 2;
}
