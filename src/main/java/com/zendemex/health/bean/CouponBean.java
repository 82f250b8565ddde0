package com.zendemex.health.bean;

/**
 * 优惠券：领券、选券与券列表的一张券
 */
public class CouponBean {
    /** 券的列表样式（领取、选择、已使用、已失效） */
    public int type;
    public String name;
    /** 使用门槛 */
    public String requireContent;
    public String startTime;
    public String endTime;
    public String timeContent;
    /** 减免金额，折扣券为折扣率 */
    public double discount;
    /** 本单实际抵扣金额 */
    public double discountAmount;
    /** 0 通用券，其余为专用券 */
    public int businessType;
    public String templateId;
    public boolean hasGet;
    /** 1 即将过期 */
    public int isExpiring;
    /** 距失效的毫秒数 */
    public String countDownTime;
    public String reason;
    public String recordId;
    public String description;
    public String scheme;
}
