/*
 * Public fields; price is a double and consultNum and duration are longs, all 0 when absent.
 */
package com.zendemex.health.bean;

import java.util.List;

/**
 * 咨询卡片项（cardType 120 的 item）
 */
public class ConsultItemBean {

    public List<CoversBean> covers;
    public String title;
    public List<String> label;
    public long consultNum;
    public List<String> areas;
    public double price;
    public long duration;
    public String scheme;
}
