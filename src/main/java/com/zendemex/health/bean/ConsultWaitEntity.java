package com.zendemex.health.bean;

/**
 * /zendemex/consultOrder/getUserListByOrderId: the two sides of a booked call and its service.
 */
public class ConsultWaitEntity {
    public User user;
    public User doctor;
    public ServiceInfo serviceInfo;

    /**
     * The booked call: time left and its total length in ms, 0 video or 1 voice, whether entering
     * is reported (1), and the start time shown.
     */
    public static class ServiceInfo {
        public long surplusDuration;
        public int serviceType;
        public int ifAllowEnter;
        public String startTime;
        public long times;
    }
}
