package com.zendemex.health.bean;

import java.util.List;

/**
 * 接口返回数据，字段由读取它的页面补充；ListBean 为列表中的一条，ContentBean 为它的内容
 */
public class UniversityFeedBean {

    /** A feed cell as UniversityFeedAdapter reads it: its id, content and view types, and the content parsed by them. */
    private String id;
    private int contentType;
    private int cellStyle;
    private int viewStyle;
    private Object content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(int cellStyle) {
        this.cellStyle = cellStyle;
    }

    public int getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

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
