package com.zendemex.ws.bean;

/**
 * One service on a consultant's or listener's profile (DrInfoBean.service): its icon, title and
 * whether it takes orders (0 resting).
 */
public class Service {
    public String icon;
    public String title;
    public int status;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }
}
