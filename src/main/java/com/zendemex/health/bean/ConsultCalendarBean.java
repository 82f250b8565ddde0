package com.zendemex.health.bean;

/**
 * One day of a consultant's booking calendar (/zendemex/Consultant/doctorUser/getAppServiceCalendar): its date
 * texts, servicesStatus 2 when it has open slots, lastServiceNumber the sessions left; isSelect marks the day
 * picked. The morning, afternoon and evening slot lists (amServiceList, pmServiceList, nightServiceList) wait
 * for CalendarItemBean.
 */
public class ConsultCalendarBean {
    public String date;
    public String month;
    public String day;
    public String week;
    public Integer servicesStatus;
    public Integer lastServiceNumber;
    public boolean isSelect;

    public boolean getSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
