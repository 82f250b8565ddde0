package com.zendemex.health.bean;

/**
 * 举报原因: the reason's code and text; select marks the one picked in the list.
 */
public class ReportItemBean {
    public String code;
    public String value;
    public boolean select;
}
