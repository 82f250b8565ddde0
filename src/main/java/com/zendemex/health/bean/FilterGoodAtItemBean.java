package com.zendemex.health.bean;

/** An area a consultant is good at, as a filter option: its title and the key sent with the query. */
public class FilterGoodAtItemBean {
    public String key;
    public String text;
}
