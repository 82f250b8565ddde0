// Stand-in for the vivo push SDK (not served): no vivo push service here, so turning push on
// answers a failure and there is no registration id.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(-1);
        }
    }

    public String getRegId() {
        return null;
    }
}
