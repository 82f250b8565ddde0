package com.zendemex.ws.bean;

import java.util.List;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class DrConsultInfoBean {
    public int appointmentStatus;
    public int authStatus;
    public List<Cover> covers;
    public long doctorId;
    public String label;
    public String nickName;
    public int receive;
    public List<Service> services;
    public long userId;

    public static class Cover {
        public String image;
    }

    public static class Service {
        public int serviceNumber;
        public String serviceTitle;
    }
}
