package com.zendemex.health.bean;

import com.zendemex.base.bean.CommonCardBean;
import com.zendemex.base.bean.CommonHeadInfo;

import java.util.List;

/**
 * The article page the home tab keeps in its cache (key "courseData"): the JSON of a
 * CommonPageBean read back field by field.
 */
public class LocalArticleBean {
    public long cursor;
    public int hasMore;
    public CommonHeadInfo headInfo;
    public List<CommonCardBean<Object>> list;
}
