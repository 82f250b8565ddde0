package com.zendemex.health.bean;

/**
 * One option of a test filter or sort: the key shown and the value sent.
 */
public class RecommendFieldsBean {
    public String key;
    public String value;
}
