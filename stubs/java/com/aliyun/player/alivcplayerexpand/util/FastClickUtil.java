/*
 * Stand-in for the Aliyun player UI module's FastClickUtil (alivcplayerexpand, not served): tells
 * a click that comes too soon after the last one.
 */
package com.aliyun.player.alivcplayerexpand.util;

import android.os.SystemClock;

public final class FastClickUtil {
    private static long lastClickTime;

    private FastClickUtil() {
    }

    /** True when this click comes within intervalMs of the last click that was let through. */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
