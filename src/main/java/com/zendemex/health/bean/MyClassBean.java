/*
 * Holds one entry of the user's course list. Its counts are boxed Integers, so an absent value
 * reads as null rather than 0.
 */
package com.zendemex.health.bean;

import java.util.List;

/**
 * 我的课程列表项
 */
public class MyClassBean {

    public List<CoversBean> covers;
    public String title;
    /** 课程总节数 */
    public Integer classesNum;
    /** 上次观看到第几节，0 为尚未观看 */
    public Integer classesRecord;
    /** 上次播放位置（秒） */
    public String position;
    public String scheme;
}
