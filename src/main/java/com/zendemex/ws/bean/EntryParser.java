package com.zendemex.ws.bean;

/**
 * One title / text row of a bill's details.
 */
public class EntryParser {
    public String text;
    public String title;
}
