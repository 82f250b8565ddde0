package com.zendemex.health.bean;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class ConsultOrderBean {
    public String orderId;
    /** Where the app goes next: the pay page of the new order. */
    public String scheme;
}
