package com.zendemex.ws.bean;

import com.zendemex.health.bean.CoversBean;

import java.util.List;

/**
 * The consultant's or listener's own profile (/zendemex/doctor/getDoctorDetails,
 * getListenerDetails): picture, name, label, certification state and services.
 */
public class DrInfoBean {
    public List<CoversBean> covers;
    public String nickName;
    public String label;
    /** 1 being certified, 0 not certified, -1 refused, anything else certified. */
    public int authStatus;
    public List<Service> service;
    public String doctorId;
    public String userId;

    public List<CoversBean> getCovers() {
        return covers;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLabel() {
        return label;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public List<Service> getService() {
        return service;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getUserId() {
        return userId;
    }
}
