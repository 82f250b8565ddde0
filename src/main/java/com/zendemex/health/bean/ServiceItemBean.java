package com.zendemex.health.bean;

/**
 * A way a service is given (/zendemex/Consultant/doctorUser/getServiceInfo): its name, price and
 * type (audio, video, offline ...).
 */
public class ServiceItemBean {
    public String desc;
    public String title;
    public Double price;
    public String type;
}
