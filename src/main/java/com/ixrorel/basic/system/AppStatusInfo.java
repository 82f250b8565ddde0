/*
 * Process-wide static status values; appStatus is set by AppStatusHandle.
 */
package com.ixrorel.basic.system;

/**
 * 软件状态信息
 */
public class AppStatusInfo {

    public static int networkStatus;

    /**
     * 0表示从未被打开或被杀死
     * 1表示处于前台
     * 2表示处于后台
     */
    public static int appStatus;

}
