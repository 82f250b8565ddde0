package com.zendemex.ws.bean;

import com.zendemex.base.bean.CoverBean;

import java.util.List;

/**
 * A listener's open order on the work tab (/zendemex/doctor/getListenerSchedule): who, until when,
 * the minutes bought and left (ms), and the buttons the server offers.
 */
public class DrChatHomeBean {
    public CoverBean avatar;
    public String nickName;
    public String serviceTime;
    public long duration;
    public long overDuration;
    public List<ButtonVo> buttonVoList;
    public String orderId;
}
