package com.zendemex.health.bean;

/**
 * A coupon (/coupon/getAvailableCoupons, getProductionCoupons): type 1 takes discount off the price,
 * other types discountAmount (yuan); hasGet marks the one chosen in the coupon dialog.
 */
public class CouponBean {
    public String recordId;
    public String templateId;
    public String name;
    public int type;
    public double discount;
    public double discountAmount;
    /** 0 usable everywhere, else only for its business. */
    public int businessType;
    /** For type 1, the spend (yuan) the coupon asks for ("满 requirement 减 discount"); may be absent. */
    public Double requirement;
    public String requireContent;
    public String startTime;
    public String endTime;
    public String timeContent;
    /** 1 when the coupon expires soon; countDownTime is then the time left (ms). */
    public int isExpiring;
    public String countDownTime;
    public String reason;
    public String description;
    public String scheme;
    public boolean hasGet;
    /** 0 unused, 1 used, 2 expired. */
    public int status;
}
