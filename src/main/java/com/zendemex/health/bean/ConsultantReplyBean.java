package com.zendemex.health.bean;

import com.zendemex.base.bean.CoverBean;

/** A consultant's reply to a circle post (CircleProblemActivity). */
public class ConsultantReplyBean {
    public String title;
    public long time;
    public Ext ext = new Ext();

    public static class Ext {
        public String momentId;
        public String nickName;
        public String content;
        public CoverBean avatar;
    }
}
