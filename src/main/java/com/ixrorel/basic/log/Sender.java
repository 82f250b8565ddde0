/*
 * Callback taking one log message string; set through Config.setSender.
 */
package com.ixrorel.basic.log;

/**
 * 日志上传
 */
public interface Sender {

    void send(String msg);
}
