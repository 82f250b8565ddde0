package com.zendemex.health.bean;

/**
 * A request's outcome as LoginViewModel posts it: type 1 success with data, 2 failure with msg and
 * code, 0 completion.
 */
public class TaskObserverBean<T> {
    public int type;
    public T data;
    public String msg;
    public int code;

    public TaskObserverBean(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public TaskObserverBean(int type, String msg, int code) {
        this.type = type;
        this.msg = msg;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
