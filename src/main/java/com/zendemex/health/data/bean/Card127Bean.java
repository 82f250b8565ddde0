package com.zendemex.health.data.bean;

import com.zendemex.health.bean.CoversBean;

import java.util.List;

/**
 * A consultant in a card list (cardType 127) as the server sends it: who they are, where, their
 * price and counts as text, the services they offer and the link to their page.
 */
public class Card127Bean {
    public String doctorId;
    public String nickName;
    public List<CoversBean> cover;
    /** 1 when the consultant is verified. */
    public int identity;
    /** The consultant's level, which picks the level icon. */
    public int intention;
    public String cityName;
    public String consultDesc;
    public String price;
    public String consultCount;
    public String consultEvaluationCount;
    public List<String> supportService;
    public String scheme;
}
