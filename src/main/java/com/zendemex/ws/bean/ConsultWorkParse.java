package com.zendemex.ws.bean;

/**
 * One service time of a day on the work tab (morning, afternoon or night list), with the order
 * booked in it, if any.
 */
public class ConsultWorkParse {
    public long endTime;
    public String nikeName;
    public String orderId;
    public long payTime;
    public String scheme;
    public int serviceType;
    public int servicesTimeStatus;
    public long startTime;
    public String tags;
    public long timeId;
    public String timeRange;
}
