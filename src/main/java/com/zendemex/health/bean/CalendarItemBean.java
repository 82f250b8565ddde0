package com.zendemex.health.bean;

/**
 * A bookable time slot of a consultant's day as the server sends it: its id and its start and end
 * (milliseconds, as text).
 */
public class CalendarItemBean {
    public String timeId;
    public String startTime;
    public String endTime;
}
