/*
 * Turns taps on status-bar notification buttons into playback commands for PlayService. The
 * intent's action string is compared against the four action constants, and the first match sends
 * one media command string through PlayService.sendAction. Any other action is logged and then
 * ignored.
 */
package com.zendemex.health.audio.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.health.util.HealthLog;

/**
 * Function:状态栏按钮触发
 */
public class StatusBarReceiver extends BroadcastReceiver {

    public static final String STATUS_BAR_ACTION = "com.zendemex.health.STATUS_BAR_ACTIONS";
    public static final String EXTRA_KEY = "extra";
    public static final String NEXT_ACTION = "next";
    public static final String LAST_ACTION = "last";
    public static final String PLAY_PAUSE_ACTION = "play_pause";
    public static final String CLEAR_NOTIFICATION_ACTION = "clear_noificaion";//清除通知栏

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no intent or an empty action there is nothing to match, so the method returns
        // before logging or dispatching.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String extra = intent.getAction();
        HealthLog.error("somao--", "StatusBarReceiver  extra  " + extra + "intent  " + intent.getAction());
        // TextUtils.equals compares by content and tolerates null, and the else-if chain fires at
        // most one command. For example, the action "play_pause" sends only the play/pause
        // command.
        if (TextUtils.equals(extra, NEXT_ACTION)) {
            PlayService.sendAction(context, "me.wcy.music.ACTION_MEDIA_NEXT");
        } else if (TextUtils.equals(extra, LAST_ACTION)) {
            PlayService.sendAction(context, "me.wcy.music.ACTION_MEDIA_PREVIOUS");
        } else if (TextUtils.equals(extra, PLAY_PAUSE_ACTION)) {
            PlayService.sendAction(context, "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE");
        } else if (TextUtils.equals(extra, CLEAR_NOTIFICATION_ACTION)) {
           //清除通知
            PlayService.sendAction(context, "me.wcy.music.ACTION_MEDIA_CLEAR_NOTIFICATION");
        }
    }
}
