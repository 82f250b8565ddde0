package com.zendemex.health.bean;

import java.util.List;

/**
 * An order to pay (/pay/getPayDetails): what is bought (title, cover, counts), its price
 * (discountStatus 0 price, 1 discountPrice, 2 free), a coupon already bound to it and the
 * consultation it books.
 */
public class PayInfoBean {
    public String title;
    public String message;
    public String nickName;
    public List<CoversBean> covers;
    public int classesNum;
    public int subjectNum;
    public double price;
    public double discountPrice;
    public int discountStatus;
    public String recordId;
    public String name;
    public double discountAmount;
    public String scaleId;
    public String contentId;
    public String doctorId;
    public String planIdStr;
    public String serviceType;
    public String count;
    public List<PaymentEntityListBean> paymentEntityList;
    /** What an activity order's gift pack holds. */
    public ActivityGiftPackResponse activityGiftPackResponse;

    public static class ActivityGiftPackResponse {
        public List<GiftItem> albumList;
        public List<GiftItem> scaleList;
    }

    /** A course (classesNum lessons) or a test (testNum takers) of the gift pack. */
    public static class GiftItem {
        public String title;
        public int classesNum;
        public int testNum;
        public List<CoversBean> covers;
    }
}
