package com.zendemex.health.bean;

/**
 * /im/custom/getImCustom: the customer-service account that a chat of this type goes to.
 */
public class ImCustomBean {
    public String bindId;
}
