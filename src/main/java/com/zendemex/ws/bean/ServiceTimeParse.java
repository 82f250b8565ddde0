package com.zendemex.ws.bean;

/**
 * One service time in a consultant's list: type -1 / 0 / booked, location of the booked order,
 * its time range and duration text.
 */
public class ServiceTimeParse {
    public String durationStr;
    public int location;
    public long orderId;
    public long startTime;
    public long timeId;
    public String timeRange;
    public int type;
}
