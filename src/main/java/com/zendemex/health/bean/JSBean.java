/*
 * Holds the button state of an assessment detail page in private fields with getters and no
 * setters, so values come from deserialization. Info nests the page's pricing and counts.
 */
package com.zendemex.health.bean;

/**
 * 测评详情页的按钮信息 (SHOW_SCALE_BTN): status 1 购买 2 等待 3 测试 4 结果.
 */
public class JSBean {
    private int status;
    private String scaleId;
    private Info info;

    public int getStatus() {
        return status;
    }

    public String getScaleId() {
        return scaleId;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * payType 0 免费 1 收费; discountStatus 1 打折 2 限时免费.
     */
    public static class Info {
        private int payType;
        private int discountStatus;
        /**
         * Both prices and the counts below stay 0 when the JSON leaves them out.
         */
        private double price;
        private double discountPrice;
        private int testNum;
        private int scaleSubjectNum;

        public int getPayType() {
            return payType;
        }

        public int getDiscountStatus() {
            return discountStatus;
        }

        public double getPrice() {
            return price;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public int getTestNum() {
            return testNum;
        }

        public int getScaleSubjectNum() {
            return scaleSubjectNum;
        }
    }
}
