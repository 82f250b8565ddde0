package com.zendemex.health.bean;

import java.util.List;

/**
 * 我的咨询订单详情（/zendemex/doctorOrder/getMyConsultOrderDetail）
 */
public class MyConsultDetailBean {

    public String addressInfo;
    /** 预约时间（显示文字） */
    public String appointmentTime;
    public String consultContent;
    public String content;
    public String contentId;
    public List<CoversBean> covers;
    public String doctorId;
    /** 0 未修改过时间，1 已修改过 */
    public int hasReset;
    public String nickName;
    public String orderId;
    /** 0 待支付，1 待服务，4 已取消 */
    public Integer orderStatus;
    public String orderStatusName;
    public String serviceName;
    /** online / offline */
    public String serviceType;
    /** 开始时间（毫秒） */
    public String startTime;
    /** 1 voice, 2 video: the permissions the consultation room needs. */
    public Integer serviceTypeValue;
    /** Sessions of a long consultation: those left and all. */
    public Integer lastLongServiceCount;
    public Integer longServiceCount;
    public List<SubOrderBean> subOrderList;
    /** The page's buttons (reschedule, enter the room ...), each with the scheme it opens. */
    public List<CardButtonBean> buttonVoList;
}
