package com.zendemex.health.bean;

import java.util.List;

/**
 * A psychological test (scale) as the lists show it; ext holds the scale's own data and the
 * caller's progress on it.
 */
public class TestListBean {
    public List<CoversBean> covers;
    public Ext ext;
    public String scheme;
    public String title;

    public static class Ext {
        public long createTime;
        public List<CoversBean> detailCovers;
        public Double discountPrice;
        public int discountStatus;
        public long finishTime;
        public long interruptTime;
        public String major;
        public String orderId;
        public int payType;
        public double price;
        public String reportScheme;
        public String scaleId;
        /** "1" interrupted, "2" finished (report), "3" waiting for payment; else not taken. */
        public String status;
        public String subTitle;
        public int testNum;
    }
}
