package com.zendemex.base.net;

/**
 * 网络状态
 */
public enum NetWorkState {
    /**
     * Declaration order fixes ordinal(): WIFI is 0, GPRS is 1, NONE is 2.
     */
    WIFI,   // wifi
    GPRS,   // gprs
    NONE   //NONE
}
