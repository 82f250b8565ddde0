package com.zendemex.health.bean;

/**
 * 下单结果：scheme 为支付或订单页
 */
public class ConsultOrderBean {
    public String scheme;
}
