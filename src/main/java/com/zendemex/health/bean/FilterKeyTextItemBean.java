package com.zendemex.health.bean;

/** A filter option of the consultant list: its title and the key sent with the query. */
public class FilterKeyTextItemBean {
    public String key;
    public String text;
}
