package com.zendemex.health.bean;

import java.util.List;

/**
 * 下单时的优惠券：本单可用与不可用的券
 */
public class PayCouponBean {
    public List<CouponBean> available;
    public List<CouponBean> unAvailable;
    public int availableCount;
    public int unAvailableCount;
}
