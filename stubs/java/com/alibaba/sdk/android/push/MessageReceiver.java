// Stand-in for Aliyun push (not served): the receiver the app's push receiver extends. No push
// arrives from a server; an Intent with extras "title", "content" and "extraMap" is handed on:
// "opened" true to onNotificationOpened, "notification" true to onNotification, else onMessage.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        if (intent.getBooleanExtra("opened", false)) {
            onNotificationOpened(context, title, content, intent.getStringExtra("extraMap"));
        } else if (intent.getBooleanExtra("notification", false)) {
            onNotification(context, title, content, null);
        } else {
            onMessage(context, new CPushMessage(title, content));
        }
    }

    public void onMessage(Context context, CPushMessage message) {}

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {}

    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {}

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {}

    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {}

    public void onNotificationRemoved(Context context, String messageId) {}
}
