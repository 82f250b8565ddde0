/*
 * One day of a consultant's service calendar: its date parts and week day, a selection flag, and
 * its service times split into morning, afternoon and night lists.
 */
package com.zendemex.ws.bean;

import java.util.List;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class ConsultParser {
    public List<ConsultWorkParse> amServiceCalendarIntervalResponses;
    public String day;
    public boolean hadSelect;
    public String month;
    public List<ConsultWorkParse> nightServiceCalendarIntervalResponses;
    public List<ConsultWorkParse> pmServiceCalendarIntervalResponses;
    public String servicesNumber;
    public int servicesStatus;
    public int timeInterval;
    public long timeStamp;
    public String week;
}
