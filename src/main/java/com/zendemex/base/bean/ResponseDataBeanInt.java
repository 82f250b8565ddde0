/*
 * Generic page wrapper for list responses: Gson fills the element list, the paging numbers cursor,
 * page, count, total and limit, and a hasMore int flag.
 */
package com.zendemex.base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * description: 以list为主
 */
public class ResponseDataBeanInt<T> {

    @SerializedName("cursor")
    public long cursor;
    @SerializedName("list")
    public List<T> list;
    @SerializedName("page")
    public long page;
    @SerializedName("count")
    public int count;
    @SerializedName("total")
    public int total;
    @SerializedName("limit")
    public int limit;
    /**
     * Private and read only through getHaveMore, which is true only for the value 1, so 0 or a
     * missing key gives false.
     */
    @SerializedName("hasMore")
    private int haveMore;

    public long getCursor() {
        return cursor;
    }

    public boolean getHaveMore() {
        return haveMore == 1;
    }

    public List<T> getList() {
        return list;
    }

    public long getPage() {
        return page;
    }

    /**
     * Prints only list, limit, count and total, leaving out cursor, page and hasMore.
     */
    @Override
    public String toString() {
        return "ResponseDataBean{" +
                "list=" + list +
                ", limit=" + limit +
                ", count=" + count +
                ", total=" + total +
                '}';
    }

    public int getTotal() {
        return total;
    }
}
