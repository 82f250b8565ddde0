package com.zendemex.health.bean;

/**
 * A bookable time slot of a consultant's day as the server sends it: its id and its start and end
 * (milliseconds, as text).
 */
public class CalendarItemBean {
    public String timeId;
    public String startTime;
    public String endTime;
    /** 1 free, 2 booked; other values can't be chosen. */
    public Integer status;
    /** The slot chosen in the calendar. */
    public boolean select;
}
