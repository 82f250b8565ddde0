package com.zendemex.health.bean;

import java.util.List;

/**
 * One day of a consultant's booking calendar: its date texts and the morning, afternoon and
 * evening slots; select marks the day picked in the dialog.
 */
public class ConsultCalendarBean {
    public String month;
    public String day;
    public String week;
    /** 2: the day has open slots. */
    public Integer servicesStatus;
    public List<CalendarItemBean> amServiceList;
    public List<CalendarItemBean> pmServiceList;
    public List<CalendarItemBean> nightServiceList;
    public boolean select;
}
