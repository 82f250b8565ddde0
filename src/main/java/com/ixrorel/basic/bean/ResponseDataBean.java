/*
 * One page of a list reply. Paging code reads the page's list and cursor, and checks haveMore
 * before asking for another page.
 */
package com.ixrorel.basic.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页数据
 * {list, cursor, count, total, limit, hasMore}; hasMore is an int flag, 1 means more pages.
 */
public class ResponseDataBean<T> {

    /**
     * list stays null when the key is absent. ArrayUtil.size and isEmpty treat null as an empty
     * list.
     */
    @SerializedName("list")
    private List<T> list;

    @SerializedName("cursor")
    private long cursor;

    @SerializedName("count")
    private int count;

    @SerializedName("total")
    private int total;

    @SerializedName("limit")
    private int limit;

    /**
     * Kept as an int so the JSON 0 and 1 map straight onto the field.
     */
    @SerializedName("hasMore")
    private int hasMore;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Only exactly 1 counts as true. A value of 0, a value of 2, or a missing key (which leaves 0)
     * all give false.
     */
    public boolean haveMore() {
        return hasMore == 1;
    }

    @Override
    public String toString() {
        return "ResponseDataBean{" +
                "list=" + list +
                ", cursor=" + cursor +
                ", count=" + count +
                ", total=" + total +
                ", limit=" + limit +
                ", hasMore=" + hasMore +
                '}';
    }
}
