/*
 * Holds string constants naming content sections; source retention keeps the annotation out of
 * compiled classes, while the constants remain usable as ordinary values.
 */
package app.http.task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SectionName {
    String CATEGORY_1 = "咨询";
    String CATEGORY_2 = "倾诉";
    String CATEGORY_3 = "测评";
    String CATEGORY_4 = "测评结果";
    String CATEGORY_5 = "课程";
    String CATEGORY_6 = "课节详情";
    String CATEGORY_7 = "音乐首页";
    String CATEGORY_8 = "冥想睡眠";
    String CATEGORY_9 = "分享APP";
    String CATEGORY_10 = "头条文章";
    String CATEGORY_11 = "头条视频";
}
