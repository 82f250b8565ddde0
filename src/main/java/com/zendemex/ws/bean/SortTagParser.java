package com.zendemex.ws.bean;

import java.util.List;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class SortTagParser {
    /** The fields of expertise, each with its sub-fields. */
    public List<TagParser> list;
}
