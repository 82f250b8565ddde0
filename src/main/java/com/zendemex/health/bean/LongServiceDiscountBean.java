package com.zendemex.health.bean;

/**
 * The discount of a long service (/zendemex/Consultant/doctorUser/getLongServiceInfo): from number
 * sessions on, type 2 takes discount (tenths, 8.5 = 85%) off the price and type 1 gives giveNum
 * sessions; desc is its text.
 */
public class LongServiceDiscountBean {
    public int type;
    public String number;
    public Double discount;
    public int giveNum;
    public String desc;
}
