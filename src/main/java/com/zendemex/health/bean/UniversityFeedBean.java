package com.zendemex.health.bean;

/**
 * 接口返回数据，字段由读取它的页面补充；ListBean 为列表中的一条，ContentBean 为它的内容
 */
public class UniversityFeedBean {

    public static class ListBean {

        public static class ContentBean {
        }
    }
}
