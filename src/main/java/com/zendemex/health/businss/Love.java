/*
 * Gathers string codes for likes, collections, browsing history and interest groups.
 * SCHOOL_COMMENT and U_LIKE hold the same value, so a comparison cannot tell them apart.
 */
package com.zendemex.health.businss;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Love {


    /**
     * 与 U_LIKE 取值相同
     */
    String SCHOOL_COMMENT = "70001";

    String U_LIKE = "70001";
    /**
     * 收藏
     */
    String U_COLLECTION = "70002";

    /**
     * 浏览
     */
    String HISTORY = "70003";

    /**
     * 兴趣小组
     */
    String GROUP_DYNAMIC = "70005";
}
