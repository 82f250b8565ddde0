package com.zendemex.health.bean;

import java.util.List;

/**
 * 咨询师等级说明 (getConsultantLevelPop): the level (intention 1 实习, 2 初级, 3 中级, 4 资深), the
 * consultant's header and name, the notice and description, and the experience entries.
 */
public class ConsultIdentityDetailBean {
    public int intention;
    public List<CoversBean> covers;
    public String consultName;
    public String notice;
    public String describe;
    public List<ConsultIdentityDetailItemBean> array;
}
