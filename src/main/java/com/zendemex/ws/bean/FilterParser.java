package com.zendemex.ws.bean;

/** A filter option: the text shown (key) and the value sent. */
public class FilterParser {
    public String key;
    public String value;
}
