/*
 * Carries a status code from Status in the field start, plus an optional object and roomId that
 * callers set after construction.
 */
package com.zendemex.health.bean.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 语聊房
 */
public class VoiceEvent {
    /**
     * The Status codes run from 1 to 6 and are only a lint hint. The constructor parameter start
     * has no Status annotation, so nothing checks the value passed in.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Status.LEAVE_ROOM, Status.ON_USER_OFF_LINE, Status.ON_USER_JOINED, Status.CALL_USER,
            Status.THROUGH_CALL, Status.RTC_STATS})
    public @interface Status {

        //离开房间
        int LEAVE_ROOM = 1;
        //断网
        int ON_USER_OFF_LINE = 2;
        //用户进来
        int ON_USER_JOINED = 3;
        //叫麦
        int CALL_USER = 4;
        //通过叫麦
        int THROUGH_CALL = 5;
        //rtc是否断开
        int RTC_STATS = 6;
    }

    public int start;

    public Object object;

    public String roomId;

    public VoiceEvent(int start) {
        this.start = start;
    }
}
