package com.zendemex.health.bean;

/**
 * A failed request's code and message, for a screen that observes its view model's errors.
 */
public class HttpErrorBean {

    public int code;
    public String msg;
}
