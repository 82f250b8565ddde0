/*
 * An event carrying an integer action. `@Action` is source-only, so at runtime any int is
 * accepted.
 */
package com.ixrorel.basic.bean.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 系统事件
 */
public class SystemEventBean {

    // 事件类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        int LOGOUT = 1;

        int EXIT = 2;
    }

    public int action;

    public SystemEventBean(@Action int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
