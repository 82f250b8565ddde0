/*
 * Static wrappers over MobclickAgent: analytics setup, page timing per activity, and profile
 * sign-in and sign-out.
 */
package com.zendemex.base.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtils {
    /**
     * Turns on debug mode and automatic page collection; UmPushTool calls this before
     * UMConfigure.init in its fallback branch.
     */
    public static void initUmeng() {
        //设置调试模式
        MobclickAgent.setDebugMode(true);
        //自动采集页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }


    /**
     * 页面开始统计
     */
    public static void onResumeToActivity(Context context) {
        // Pair with onPauseToActivity in the same activity so each page visit is timed.
        MobclickAgent.onResume(context);

    }

    /**
     * 页面结束统计
     */
    public static void onPauseToActivity(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * 登录后
     *
     * @param uid
     */
    public static void onLogin(String uid) {
        // Ties later analytics events to uid until onLogout signs the profile off.
        MobclickAgent.onProfileSignIn(uid);

    }

    public static void onLogout() {
        MobclickAgent.onProfileSignOff();
    }
}
