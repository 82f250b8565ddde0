/*
 * Carries one int action code for a system event, with the Action values NEEDLOGIN (1) and EXIT
 * (2).
 */
package com.zendemex.base.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 系统事件
 */
public class SystemEvent {

    /**
     * {@link SystemEvent.Action}
     */
    public int action;

    public SystemEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    /**
     * SOURCE retention drops this annotation after compilation, and the constructor accepts any
     * int without checking it against these values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        int EXIT = 2;
        int NEEDLOGIN = 1;
    }
}
