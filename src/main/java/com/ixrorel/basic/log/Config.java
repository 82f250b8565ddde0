/*
 * Static setters and getters that write the shared fields of Log, ActionAgent and Config itself,
 * configuring the log level, log protocol, event action and sender.
 */
package com.ixrorel.basic.log;

/**
 * Log配置
 */
public class Config {

    public static Sender sender = null;

    public static int getLogLevel() {
        return Log.logLevel;
    }

    public static Sender getSender() {
        return sender;
    }

    /**
     * Sets the Log threshold; passing Log.NONE silences every level.
     */
    public static void seLevel(int logLevel) {
        Log.logLevel = logLevel;
    }

    /**
     * 设置动作
     *
     * @param action 事件处理
     */
    public static void setAction(Action action) {
        ActionAgent.doings = action;
    }

    /**
     * 设置 Log 协议
     */
    public static void setLoger(LogProtocol logProtocol) {
        Log.logProtocol = logProtocol;
    }

    /**
     * 设置日志发送器
     */
    public static void setSender(Sender sender) {
        Config.sender = sender;
    }
}
