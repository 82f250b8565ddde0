// stand-in for Umeng analytics (the served com.umeng.umsdk:common fails JVM bytecode verification): events go to logcat
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * The mode is ignored in this stub, whereas Umeng's SDK switches between automatic and manual
     * page collection by it.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }

    public static void onProfileSignIn(String uid) {
        Log.d(TAG, "sign in " + uid);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "sign off");
    }
}
