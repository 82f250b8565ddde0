/*
 * An entry of SaveServiceBean.properties: a service id, title, description and status.
 */
package com.zendemex.ws.bean;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class ServiceOtherModeParser {
    public String desc;
    public long serviceId;
    public int status;
    public String title;
}
