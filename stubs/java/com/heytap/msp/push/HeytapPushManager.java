// Stand-in for the OPPO (Heytap) push SDK (not served): no OPPO push service here, so registering
// answers a failure at once.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(-1, "push service not available");
        }
    }

    public static void requestNotificationPermission() {
    }
}
