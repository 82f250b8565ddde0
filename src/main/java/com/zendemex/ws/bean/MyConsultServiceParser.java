package com.zendemex.ws.bean;

/**
 * A service in the consultant's service list, with its sales and page-view counts (duration in
 * ms); top 1 = pinned.
 */
public class MyConsultServiceParser {
    public int dayBrowseNumber;
    public int daySalesNumber;
    public long duration;
    public int listOrder;
    public int monthBrowseNumber;
    public int monthSalesNumber;
    public long serviceId;
    public ServiceInfo serviceInfo;
    public String title;
    public int top;
    public int totalSalesNumber;

    public static class ServiceInfo {
        public String price;
    }
}
