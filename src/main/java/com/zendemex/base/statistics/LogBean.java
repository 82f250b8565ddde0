package com.zendemex.base.statistics;

/**
 * One statistics event that Reporter hands to the Statistician: its type, message and data.
 */
public class LogBean<T> {
    private int type;
    private String message;
    private T data;

    public LogBean(int type, String message, T data) {
        this.type = type;
        this.message = message;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
