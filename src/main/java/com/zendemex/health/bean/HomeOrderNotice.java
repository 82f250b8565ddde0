package com.zendemex.health.bean;

/**
 * The user's next appointment (/zendemex/app/getMyAppointment): the order, its service type
 * (1 = voice, else video), its start and the texts of the reminder.
 */
public class HomeOrderNotice {
    public String orderId;
    public long serviceStartTime;
    public int serviceType;
    public String time;
    public String title;
}
