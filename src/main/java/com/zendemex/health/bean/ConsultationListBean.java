/*
 * Holds one item of the consultant list as its JSON maps onto the fields: covers, scheme and title
 * at the top, the consultant's details in Ext, and the default service's price and length in
 * ServiceInfo inside Ext. Every getter returns its field unchanged, so an absent list or object
 * reads as null and an absent number as 0.
 */
package com.zendemex.health.bean;

import java.util.List;

/**
 * 咨询师列表项（/zendemex/consulting/getConsultantList）
 */
public class ConsultationListBean {

    public List<CoversBean> covers;
    /**
     * Null when the JSON has no ext object, so callers of getExt() need to check it before reading
     * serviceInfo.
     */
    public Ext ext;
    public long id;
    public String scheme;
    public String title;

    public List<CoversBean> getCovers() {
        return covers;
    }

    public Ext getExt() {
        return ext;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }

    /** 咨询师扩展信息 */
    public static class Ext {
        public List<String> areas;
        public long consultNum;
        public List<String> label;
        public ServiceInfo serviceInfo;
        public int talkStatus;
        public long userId;

        public List<String> getAreas() {
            return areas;
        }

        public List<String> getLabel() {
            return label;
        }

        public long getConsultNum() {
            return consultNum;
        }

        public ServiceInfo getServiceInfo() {
            return serviceInfo;
        }

        public int getTalkStatus() {
            return talkStatus;
        }

        public long getUserId() {
            return userId;
        }
    }

    /** 默认服务：价格（元）与时长（毫秒） */
    public static class ServiceInfo {
        public long duration;
        public double price;

        public long getDuration() {
            return duration;
        }

        public double getPrice() {
            return price;
        }
    }
}
