/*
 * Maps the device's channel name to the sid header value that InternalHeader sends.
 */
package com.ixrorel.basic.http.internal;

import com.ixrorel.basic.bean.DeviceBean;

/**
 * 渠道定义
 */

public class Sid {
    public static String getSid() {
        // Channel names that are not listed fall back to the same value as guanwang.
        String sid = "61100000011";
        // getChannel() must not be null, since switching on a null String throws
        // NullPointerException; matching is exact and case-sensitive, so "CESHI" gets the default.
        switch (DeviceBean.getInstance().getChannel()) {
            case "guanwang":
                sid = "61100000011";
                break;
            case "huawei":
                sid = "20101001001";
                break;
            case "yingyongbao":
                sid = "20102001001";
                break;
            case "baidu":
                sid = "20103001001";
                break;
            case "safe":
                sid = "20104001001";
                break;
            case "xiaomi":
                sid = "20105001001";
                break;
            case "oppo":
                sid = "20106001001";
                break;
            case "vivo":
                sid = "20107001001";
                break;
            case "yingyonghui":
                sid = "20108001001";
                break;
            case "kuaishou":
                sid = "20109001001";
                break;
            case "toutiao":
                sid = "61300000020";
                break;
            case "ceshi":
                sid = "666";
                break;
        }
        return sid;
    }
}
