// Stand-in for Aliyun push's Xiaomi channel (not served): the Xiaomi receiver under Aliyun's name.
package com.alibaba.sdk.android.push;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushBroadcastReceiver extends PushMessageReceiver {
}
