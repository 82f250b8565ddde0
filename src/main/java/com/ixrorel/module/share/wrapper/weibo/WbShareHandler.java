package com.ixrorel.module.share.wrapper.weibo;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Weibo share for one Activity, over the Weibo SDK's IWBAPI: register with the app's AuthInfo,
 * share a message, and hand the client's answer back to a WbShareCallback.
 */
public class WbShareHandler {

    private final Activity activity;
    private final IWBAPI api;
    private int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
        this.api = WBAPIFactory.createWBAPI(activity);
    }

    public void registerApp(AuthInfo authInfo) {
        api.registerApp(activity, authInfo);
    }

    /**
     * Colour of the progress shown while the share is handed to the client.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        api.shareMessage(activity, message, clientOnly);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        api.doResultIntent(intent, callback);
    }
}
