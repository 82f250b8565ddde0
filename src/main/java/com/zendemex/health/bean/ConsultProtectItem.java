package com.zendemex.health.bean;

/** One guarantee of ConsultProtectBean: icon, title and description. */
public class ConsultProtectItem {
    public String icon;
    public String title;
    public String desc;
}
