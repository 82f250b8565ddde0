/*
 * Wraps one page of results of any type T together with paging state, made up of a more-pages flag
 * and a cursor, plus the page's header info.
 */
package com.zendemex.base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonPageBean<T> {
    @SerializedName("list")
    public List<T> list;
    public int hasMore;
    public long cursor;
    public CommonHeadInfo headInfo;

    /**
     * Only the value 1 means more pages remain; 0, 2 or -1 all return false.
     */
    public boolean getHasMore() {
        return hasMore == 1;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public CommonHeadInfo getHeadInfo() {
        return headInfo;
    }

    public void setHeadInfo(CommonHeadInfo headInfo) {
        this.headInfo = headInfo;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public List<T> getData() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints only the list, under the label data, and leaves out hasMore, cursor and headInfo.
        return "ResponseDataBean{" +
                "data=" + list +
                '}';
    }


    public CommonPageBean() {

    }

    public CommonPageBean(int hasMore, List<T> list, CommonHeadInfo headInfo, long cursor) {
        this.hasMore = hasMore;
        this.list = list;
        this.headInfo = headInfo;
        this.cursor = cursor;
    }

}
