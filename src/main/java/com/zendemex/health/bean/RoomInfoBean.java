package com.zendemex.health.bean;

import java.util.List;

/**
 * The call room of an order as the chat's call bar shows it: the consultant's covers and the call
 * time left, in milliseconds.
 */
public class RoomInfoBean {
    public List<CoversBean> covers;
    public long surplusDuration;
}
