package com.zendemex.health.bean;

import java.util.List;

/** The coupons of an order (/coupon/getProductionCoupons): those it may use and those it may not. */
public class PayCouponBean {
    public List<CouponBean> available;
    public List<CouponBean> unAvailable;
    public int availableCount;
    public int unAvailableCount;
}
