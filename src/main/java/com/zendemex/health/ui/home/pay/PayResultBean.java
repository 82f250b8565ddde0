/*
 * Holds the trade answer carried in Alipay's result string as one nested response object. Its
 * fields are named exactly as the JSON keys, and only getters are given.
 */
package com.zendemex.health.ui.home.pay;

/**
 * The trade answer inside Alipay's result: {"alipay_trade_app_pay_response": {"code": "10000", ...}}.
 */
public class PayResultBean {
    private AlipayTradeAppPayResponseBean alipay_trade_app_pay_response;

    public AlipayTradeAppPayResponseBean getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public static class AlipayTradeAppPayResponseBean {
        private String code;
        private String msg;
        /**
         * The merchant order number the trade was for.
         */
        private String out_trade_no;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }
    }
}
