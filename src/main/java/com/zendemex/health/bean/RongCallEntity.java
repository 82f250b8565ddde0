/*
 * Carries a single call state as an int, whose allowed values are listed in the nested
 * RongCallState annotation.
 */
package com.zendemex.health.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RongCallEntity {
    public int state;

    public RongCallEntity(int state) {
        this.state = state;
    }

    /**
     * With SOURCE retention the annotation exists only for lint checks at build time and is absent
     * at runtime.
     */
    @IntDef(value = {
            RongCallState.ON_LINE,
            RongCallState.CHECK_PARMARTS,
            RongCallState.OFF_LINE,
            RongCallState.COME_CALL,
            RongCallState.SEND_CALL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RongCallState {
        int ON_LINE = 291;//在线状态
        int CHECK_PARMARTS = 292;
        int COME_CALL = 294;//呼入
        int SEND_CALL = 295;//呼出
        int OFF_LINE = 4657;//离线状态
    }
}
