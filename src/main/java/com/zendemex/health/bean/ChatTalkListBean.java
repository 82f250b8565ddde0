/*
 * Public fields filled by parsing; absent numbers stay 0, while absent lists and strings stay
 * null.
 */
package com.zendemex.health.bean;

import java.util.List;

/**
 * 倾诉者列表项（/acme/talk/getTalkerList）
 */
public class ChatTalkListBean {

    public List<String> areas;
    public List<CoversBean> covers;
    public long duration;
    public long id;
    public long listenNum;
    public double price;
    public String scheme;
    public int talkStatus;
    public String title;
    public long userId;
}
