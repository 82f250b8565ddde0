package com.zendemex.health.bean;

/**
 * One period tab of the mood statistics ("近七日" ...): its label and whether it is picked.
 */
public class MoodStaticWeekBean {
    public boolean checked;
    public String date;

    public MoodStaticWeekBean(String date, boolean checked) {
        this.date = date;
        this.checked = checked;
    }
}
