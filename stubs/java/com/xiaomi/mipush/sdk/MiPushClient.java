// Stand-in for the Xiaomi push SDK (not served): no Xiaomi push service here, so registering
// does nothing and no registration id arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
