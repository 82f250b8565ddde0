package com.zendemex.health.bean;

/**
 * A started payment (/pay/doPay): the order and what the chosen pay channel needs; freeStatus 1
 * when nothing is to pay.
 */
public class PickWineEntity {
    public String orderId;
    public int freeStatus;
    /** Alipay's order string. */
    public String alipayReturn;
    public WxpayReturn wxpayReturn;

    /** WeChat Pay's request fields. */
    public static class WxpayReturn {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
