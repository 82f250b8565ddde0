package com.zendemex.ws.bean;

import com.zendemex.base.bean.CoverBean;

import java.util.List;

/**
 * An order in the consultant's or listener's order list (times and durations in ms).
 */
public class DrOrderListBean {
    public CoverBean avatar;
    public List<ButtonVo> buttonVoList;
    public long createTime;
    public long duration;
    public String nickName;
    public String orderId;
    public int orderStatus;
    public long overDuration;
    public double price;
    public String serviceInfo;
    public int serviceType;
    public String worktime;
}
