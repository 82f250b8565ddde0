/*
 * Receives push message and notification callbacks through a message intent service and only
 * writes each one to the log at error level under the "aliPush" tag. None of the callbacks starts
 * an activity, posts a notification or changes state, so every event ends as a log line.
 */
package com.zendemex.health.push;

import android.content.Context;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import app.health.util.HealthLog;

import java.util.Map;

public class AliPushMessageIntentService extends AliyunMessageIntentService {
    public static final String TAG = "aliPush";

    @Override
    public void onMessage(Context context, CPushMessage message) {
        HealthLog.error(TAG, "AliPushMessageIntentService---收到一条推送消息 ： " + message.getTitle() + ", content:" + message.getContent());
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // A custom parameter map yields one log line per entry; a null map is logged as a single
        // line instead, and the title and summary line follows in both cases.
        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                HealthLog.error(TAG, "AliPushMessageIntentService---@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            HealthLog.error(TAG, "AliPushMessageIntentService---@收到通知 && 自定义消息为空");
        }
        HealthLog.error(TAG, "AliPushMessageIntentService---收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // The extra data here arrives as a single string and is logged unparsed.
        HealthLog.error(TAG, "AliPushMessageIntentService---onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extra) {
        HealthLog.error(TAG, "AliPushMessageIntentService---onNotificationOpened ：  : " + title + " : " + summary + " : " + extra);
    }

    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // The map is logged through its string form together with the open type, activity and URL
        // values, which are recorded but not acted on.
        HealthLog.error(TAG, "AliPushMessageIntentService---onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        HealthLog.error(TAG, "AliPushMessageIntentService---onNotificationRemoved ： " + messageId);
    }
}
