package com.zendemex.ws.bean;

import java.util.List;

/**
 * A day of the consultant's schedule on the work tab (/zendemex/doctor/getDoctorSchedule): its
 * week day and date, type 2 when it holds appointments, and the appointments booked on it.
 * hadSelect marks the day the list shows.
 */
public class DrCosultantHomeBean {
    public String weekDate;
    public String timeDate;
    public int type;
    public boolean hadSelect;
    public List<DrOrderListBean> userList;

    public void setHadSelect(boolean hadSelect) {
        this.hadSelect = hadSelect;
    }

    public List<DrOrderListBean> getUserList() {
        return userList;
    }
}
