package com.zendemex.health.bean;

/** A city of the city filter; hadSelect marks the chosen one. */
public class CityBean {
    public String code;
    public String value;
    public boolean hadSelect;
}
