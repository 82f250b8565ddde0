package com.zendemex.health.bean;

import java.util.List;

/**
 * One day of a consultant's booking calendar (/zendemex/Consultant/doctorUser/getAppServiceCalendar): its date
 * texts, servicesStatus 2 when it has open slots, lastServiceNumber the sessions left; isSelect marks the day
 * picked; amServiceList, pmServiceList and nightServiceList are its morning, afternoon and evening slots.
 */
public class ConsultCalendarBean {
    public String date;
    public String month;
    public String day;
    public String week;
    public Integer servicesStatus;
    public Integer lastServiceNumber;
    public List<CalendarItemBean> amServiceList;
    public List<CalendarItemBean> pmServiceList;
    public List<CalendarItemBean> nightServiceList;
    public boolean isSelect;

    public boolean getSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
