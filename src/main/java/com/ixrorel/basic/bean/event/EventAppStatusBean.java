/*
 * Event object that carries one app lifecycle status: INITIALIZATION, FOREGROUND or BACKGROUND.
 */
package com.ixrorel.basic.bean.event;

/**
 * APP前后台状态变化
 */
public class EventAppStatusBean {

    public enum Status {
        INITIALIZATION,
        FOREGROUND,
        BACKGROUND
    }

    public Status status;

    public EventAppStatusBean(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
