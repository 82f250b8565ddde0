package com.zendemex.health.bean;

/**
 * A day of a consultant's service calendar (/zendemex/Consultant/doctorUser/getAppServiceCalendar):
 * servicesStatus 2 when it has free time, lastServiceNumber the sessions left; isSelect marks the
 * day chosen in the calendar.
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
