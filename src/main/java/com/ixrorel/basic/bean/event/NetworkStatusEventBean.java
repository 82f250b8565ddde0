/*
 * Event object that carries a network status int, which the NetworkStatus annotation restricts on
 * the constructor.
 */
package com.ixrorel.basic.bean.event;

import com.ixrorel.basic.annotation.NetworkStatus;

/**
 * 网络状态变化
 */
public class NetworkStatusEventBean {

    public int status;

    public NetworkStatusEventBean(@NetworkStatus int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
