/*
 * Reads two meta-data entries from the manifest through metaData and applies a default to each
 * one.
 */
package com.ixrorel.basic.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道信息，读取清单 meta-data：CHANNEL（渠道名）与 CS（自定义参数）
 */
public class ChannelUtil {

    /**
     * 渠道名，未配置时为 guanwang
     */
    public String getChannel(Context context) {
        String channel = metaData(context, "CHANNEL");
        // An empty value also falls back, so CHANNEL="" gives guanwang. getCs, by contrast, keeps
        // an empty value.
        return channel == null || channel.isEmpty() ? "guanwang" : channel;
    }

    /**
     * 自定义参数，未配置时为空字符串
     */
    public String getCs(Context context) {
        String cs = metaData(context, "CS");
        return cs == null ? "" : cs;
    }

    private String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf handles values that are not strings. For example, a numeric meta-data
            // value of 123 comes back as "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the package is treated as an entry that is not set.
            return null;
        }
    }
}
