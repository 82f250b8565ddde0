package com.zendemex.health.bean;

import java.util.List;

/**
 * A row of My consultations / talks (ConsultListFragment): the title and, in ext, the order:
 * its consultant, service, price, times and status.
 */
public class ConsultListEntity {
    public String title;
    public Ext ext;

    public static class Ext {
        public String consultOrderId;
        public String userId;
        public String nickName;
        public List<CoversBean> covers;
        public String serviceName;
        public Double price;
        /** 0 to pay, 1 to serve, 2 in service, 3 done, 4 cancelled. */
        public Integer orderStatus;
        /** 0 offline, 1 online, 2 both. */
        public Integer onLine;
        public Long createTime;
        public String appointmentTime;
        /** Milliseconds used of the service. */
        public Long usedTime;
        /** Milliseconds left to pay an order waiting for payment. */
        public long failureTime;
        /** The row's buttons (pay, enter the room, delete ...), each with the scheme it opens. */
        public List<com.zendemex.ws.bean.ButtonVo> buttonVoList;
    }
}
