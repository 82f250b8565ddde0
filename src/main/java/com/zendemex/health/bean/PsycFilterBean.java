package com.zendemex.health.bean;

import java.util.List;

/**
 * The filters of the test lists (/scale/getFilter): the options of each filter and sort, each a key shown and a value sent.
 */
public class PsycFilterBean {
    public List<RecommendFieldsBean> categoryIdArray;
    public List<RecommendFieldsBean> majorArray;
    public List<RecommendFieldsBean> priceArray;
    public List<RecommendFieldsBean> recommendSortArray;
    public List<RecommendFieldsBean> priceAscSortArray;
    public List<RecommendFieldsBean> priceDescSortArray;
    public List<RecommendFieldsBean> peopleNumberSortArray;
}
