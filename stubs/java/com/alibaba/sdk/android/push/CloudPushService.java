// Stand-in for Aliyun push (not served): the push channel the app registers with.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void setLogLevel(int level);

    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
