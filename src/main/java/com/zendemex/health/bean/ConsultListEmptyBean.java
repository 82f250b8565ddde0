/*
 * buttonVo reuses CardButtonBean, so the button carries text, type and scheme.
 */
package com.zendemex.health.bean;

import java.util.List;

/**
 * 我的咨询为空时的推荐卡片项（cardType 128 的 item）
 */
public class ConsultListEmptyBean {

    public List<CoversBean> cover;
    public CardButtonBean buttonVo;
    public String emptyRecommendWord;
}
