/*
 * Holds one page of a list response as Gson maps it from the JSON keys count, total, hasMore,
 * limit, list and cursor. Callers read the items with getList and use haveMore to decide whether
 * to ask for another page.
 */
package com.zendemex.base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通用列表bean
 */
public class ResponsePageBean<T> {

    @SerializedName("count")
    public int count;// 当前分页个数
    @SerializedName("total")
    public int total;// 总个数
    @SerializedName("hasMore")

    public int hasMore;// 是否含有更多

    @SerializedName("limit")
    public int limit;// 每页多少个

    @SerializedName("list")
    public List<T> list;

    @SerializedName("cursor")
    public long cursor;

    public int getCount() {
        return count;
    }

    public long getCursor() {
        return cursor;
    }

    public int getLimit() {
        return limit;
    }

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Only the value 1 means more pages; 0, any other number, or a missing key left at 0 all give
     * false.
     */
    public boolean haveMore() {
        return hasMore == 1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public void setHaveMore(int haveMore) {
        this.hasMore = haveMore;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // cursor and hasMore are left out of this text.
        return "ResponsePageBean{" +
                "list=" + list +
                ", limit=" + limit +
                ", count=" + count +
                ", total=" + total +
                '}';
    }
}
