// Stand-in for the Umeng common SDK's set-up (the served com.umeng.umsdk:common fails the JVM's
// bytecode verification): nothing to set up here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
