package com.zendemex.ws.bean;

import com.zendemex.health.bean.CoversBean;

import java.util.List;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class DrConsultInfoBean {
    public int appointmentStatus;
    public int authStatus;
    public List<CoversBean> covers;
    public long doctorId;
    public String label;
    /** The consultant's invite code, shown on the Me tab to copy. */
    public String inviteCode;
    public String nickName;
    public int receive;
    public List<Service> services;
    public long userId;

    public static class Service {
        public int serviceNumber;
        public String serviceTitle;
    }
}
