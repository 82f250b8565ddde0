/*
 * Tracks whether the app is in the foreground or background by counting activity lifecycle
 * callbacks in static counters shared by all instances. Construction zeroes the counters and posts
 * an INITIALIZATION event. A stop that brings stopped level with started marks the app
 * backgrounded, sets AppStatusInfo.appStatus to 2 and posts BACKGROUND. The next start that leaves
 * started ahead, while the instance flag says background, sets it to 1 and posts FOREGROUND.
 */
package com.ixrorel.basic.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.event.EventAppStatusBean;

import org.greenrobot.eventbus.EventBus;

/**
 * APP前后台监控
 */
public class AppStatusHandle implements Application.ActivityLifecycleCallbacks {

    public static int resumed;
    public static int paused;
    public static int started;
    public static int stopped;

    /**
     * Starts false, so the first activity start after construction posts no FOREGROUND event.
     */
    public boolean inBackground;

    public AppStatusHandle() {
        resetVariables();
    }

    public static boolean inBackground() {
        return started == stopped;
    }

    public static boolean inForeground() {
        return resumed > paused;
    }

    public static boolean isVisible() {
        return started > stopped;
    }

    private void resetVariables() {
        resumed = 0;
        paused = 0;
        started = 0;
        stopped = 0;
        EventBus.getDefault().post(
                new EventAppStatusBean(EventAppStatusBean.Status.INITIALIZATION)
        );
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        started++;
        if (inBackground && isVisible()) {
            inBackground = false;
            AppStatusInfo.appStatus = 1;
            EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.FOREGROUND));
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        paused++;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        stopped++;
        // Example: two activities started and one stopped gives 2 vs 1, so the app is still
        // visible; stopping the second gives 2 vs 2 and this fires.
        if (inBackground()) {
            inBackground = true;
            AppStatusInfo.appStatus = 2;
            EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.BACKGROUND));
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
