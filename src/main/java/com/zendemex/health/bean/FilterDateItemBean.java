package com.zendemex.health.bean;

/** A day of the consultant list's date filter (date is the value sent, e.g. 2024-05-01). */
public class FilterDateItemBean {
    public String date;
    public String month;
    public String day;
    public String week;
}
