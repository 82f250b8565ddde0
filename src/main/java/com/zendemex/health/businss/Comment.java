/*
 * Gathers string codes for comment contexts. Source retention drops the annotation after compiling
 * and keeps only the constants.
 */
package com.zendemex.health.businss;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Comment {

    /**
     * 校园论坛
     */
    String SCHOOL = "60007";

    /**
     * 资讯评论
     */
    String GROUP_NEWS = "60005";
    /**
     * 打卡评论
     */
    String UNIVERSITY = "60006";
}
