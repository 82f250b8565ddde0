package com.zendemex.health.bean;

/**
 * One payment method offered for an order (paymentEntityList of the pay info): its icon, name, the code
 * sent with the payment, and isDefault "1" for the method chosen.
 */
public class PaymentEntityListBean {

    public String cover;
    public String payName;
    public String payCode;
    public String isDefault;

    public String getCover() {
        return cover;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayCode() {
        return payCode;
    }

    public String isDefault() {
        return isDefault;
    }

    public void setDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
