/*
 * Bundles a failed request's path, method, error code and message; the method argument is stored
 * in the params field.
 */
package com.zendemex.base.bean;

/**
 * 接口异常/报错
 */
public class ZhaoLogEvent {


    public ZhaoLogEvent(String path, String method, int err, String msg) {
        this.path = path;
        this.params = method;
        this.code = err;
        this.message = msg;
    }

    public String path;
    public String params;
    public int code;
    public String message;
}
