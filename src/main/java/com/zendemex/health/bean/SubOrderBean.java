package com.zendemex.health.bean;

/** One session of a long consultation (MyConsultDetailBean.subOrderList); unbooked while appointmentTime is empty. */
public class SubOrderBean {
    public String consultOrderId;
    public String appointmentTime;
    public Integer orderStatus;
    public String orderStatusName;
}
