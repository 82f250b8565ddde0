package com.zendemex.health.bean;

import java.util.List;

/**
 * One service a consultant offers (/zendemex/Consultant/doctorUser/getConsultantServiceList).
 */
public class ConsultServiceBean {
    public long serviceId;
    public String doctorId;
    public String title;
    public String description;
    /** 0 a pre-consultation (image and text), else a booked consultation. */
    public int type;
    /** 0 bookable, else full. */
    public Integer serviceStatus;
    /** For type 0: 0 ordered, 1 consulted, 2 open. */
    public Integer preConsultStatus;
    /** 0: only new customers may book (see properties). */
    public String userType;
    /** Minutes in milliseconds. */
    public Long duration;
    public int serviceLeftNum;
    public List<String> tagList;
    public List<Property> properties;
    public LowServiceInfo lowServiceInfo;
    public String preConsultDescTitle;
    public List<String> preConsultDescList;
    public List<String> noticeTip;

    public static class Property {
        /** e.g. newCustomer, manyTimesBuy. */
        public String type;
        public Integer status;
        /** The row's label, and for serviceType the icons of the ways it is given. */
        public String desc;
        public List<String> imgList;
    }

    public static class LowServiceInfo {
        public String price;
    }

    /** The booking dialog's fields: where the consultation takes place, how many slots one order may join, the long-term service it belongs to and the ways it is given. */
    public String address;
    public String superposition;
    public long longServiceId;
    public List<ServiceInfo> serviceInfo;

    public static class ServiceInfo {
        public String desc;
        public Integer status;
        public String type;
        public Double price;
    }
}
