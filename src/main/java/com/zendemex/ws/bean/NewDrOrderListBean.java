package com.zendemex.ws.bean;

import com.zendemex.health.bean.CoversBean;

import java.util.List;

/**
 * An order in the consultant's new order list: status 8 waits for confirmation, 1 is under way.
 */
public class NewDrOrderListBean {
    public String appointmentTime;
    public List<ButtonVo> buttonVoList;
    public String consultOrderId;
    public List<CoversBean> covers;
    public int longServiceCount;
    public String nickName;
    public double orderPrice;
    public int orderStatus;
    public long payTime;
    public String serviceTitle;
    public int serviceType;
    public long startTime;
}
