package com.zendemex.health.bean;

/** One area a consultant is good at: its title and its filter key. */
public class GoodAtArrayBean {
    public String text;
    public String key;
}
