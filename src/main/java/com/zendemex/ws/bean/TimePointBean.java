package com.zendemex.ws.bean;

/**
 * A time point on the service-time scale; isShow = its label is drawn.
 */
public class TimePointBean {
    public boolean isShow;
    public long timeLong;

    public long getTimeLong() {
        return timeLong;
    }
}
