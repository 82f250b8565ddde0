package com.zendemex.health.bean;

import java.util.List;

/**
 * 接口返回数据，字段由读取它的页面补充；ListBean 为列表中的一条，ContentBean 为它的内容
 */
public class UniversityFeedBean {

    /** 下一页的游标 */
    public long cursor;
    /** 1 表示还有更多 */
    public int hasMore;
    public List<ListBean> list;

    public long getCursor() {
        return cursor;
    }

    public int getHasMore() {
        return hasMore;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        public static class ContentBean {
        }
    }
}
