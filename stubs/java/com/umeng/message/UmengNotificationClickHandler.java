// Stand-in for the Umeng push SDK (not served): what a tap on a push notification opens; no
// notification arrives here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void launchApp(Context context, UMessage message) {
    }
}
