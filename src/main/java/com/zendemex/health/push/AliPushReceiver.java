/*
 * Receives push callbacks, logs them at info level, and routes the tap on a notification to a
 * screen. Tap routing reads a "path" field from the notification's JSON extra. With no usable
 * path, or with no activity tracked by ActivityTaskManager, it opens SplashActivity. Otherwise it
 * opens a web page or an in-app route on the top activity. The remaining callbacks only log.
 */
package com.zendemex.health.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.zendemex.health.MyApplication;
import com.zendemex.health.ui.SplashActivity;
import com.zendemex.health.ui.WebActivity;

import app.health.util.HealthLog;
import app.util2.ActivityTaskManager;
import app.util2.UrlRouter;

import java.util.Map;

import org.json.JSONObject;

public class AliPushReceiver extends MessageReceiver {
    public static final String TAG = "aliPush";

    /**
     * Any failure, whether malformed JSON or a missing "path" key, is caught and returns an empty
     * string, which the caller treats the same as having no target.
     */
    private String parsePath(String extra) {
        try {
            JSONObject obj = new JSONObject(extra);
            return obj.getString("path");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onMessage(Context context, CPushMessage message) {
        HealthLog.info(TAG, "AliPushReceiver---收到一条推送消息 ： " + message.getTitle() + ", content:" + message.getContent());
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                HealthLog.info(TAG, "AliPushReceiver----@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            HealthLog.info(TAG, "AliPushReceiver---@收到通知 && 自定义消息为空");
        }
        HealthLog.info(TAG, "AliPushReceiver---收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        HealthLog.info(TAG, "AliPushReceiver---onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String map) {
        HealthLog.info(TAG, "AliPushReceiver---onNotificationOpened ：  : " + title + " : " + summary + " : " + "---- map is --- " + map);
        if (TextUtils.isEmpty(map)) {
            //没有附加信息时打开启动页
            Intent intent = new Intent(context, SplashActivity.class);
            // The receiver's context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            String path = parsePath(map);
            if (TextUtils.isEmpty(path)) {
                //没有跳转路径时打开启动页
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // A non-empty list of tracked activities means the app is running, so the top
                // activity is used as the launch context instead of a new task.
                if (ActivityTaskManager.Companion.getInstance().getActivitys().size() >= 1) {
                    // The prefix test also matches "https", so both http and https paths open in
                    // WebActivity; any other path goes to UrlRouter.
                    if (path.startsWith("http")) {
                        WebActivity.start(ActivityTaskManager.Companion.getInstance().getTopActivity(), path, "", true);
                    } else {
                        // While a video or voice activity exists the tap is dropped entirely and
                        // nothing opens, so an active call is not covered by another screen.
                        if (MyApplication.getInstance().isVideoActivityCreate()
                                || MyApplication.getInstance().isVoiceActivityCreate()) {
                            return;
                        }
                        UrlRouter.getInstance().openUrl(ActivityTaskManager.Companion.getInstance().getTopActivity(), path);
                    }
                } else {
                    Intent intent = new Intent(context, SplashActivity.class);
                    // With no running activity the path is handed to SplashActivity as the
                    // "extra_info" extra instead of being routed here.
                    intent.putExtra("extra_info", path);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        HealthLog.info(TAG, "AliPushReceiver---onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        HealthLog.info(TAG, "AliPushReceiver---onNotificationRemoved ： " + messageId);
    }
}
