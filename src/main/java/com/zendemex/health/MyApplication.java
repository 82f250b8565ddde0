package com.zendemex.health;

import android.app.Activity;
import android.os.Bundle;

import app.util2.ActivityTaskManager;
import app.util2.ActivityTracker;
import app.util2.UrlRouter;
import app.web.bridge.PushInitializer;

import com.ixrorel.basic.AppBuildConfig;
import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.zendemex.base.BaseApplication;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * The app: points the network layer at the server the settings name and tracks open activities.
 */
public class MyApplication extends BaseApplication {

    /** The production host, used until ChangeSeverActivity stores another. */
    public static final String DEFAULT_HOST = "api.service.example";

    public static MyApplication getInstance() {
        return (MyApplication) getInstace();
    }

    @Override
    public void onCreate(boolean main, boolean firstRun) {
        SystemDefaults settings = SystemDefaults.getInstance();
        ConfigConstant.SCHEME = settings.getValue("app_info_server_scheme", "https://");
        ConfigConstant.HOST = settings.getValue("app_info_server_host", DEFAULT_HOST);
        ConfigConstant.GATEWAY_VERSION = AppBuildConfig.API_VERSION_NAME;
        ConfigConstant.CLIENT_VERSION = AppBuildConfig.VERSION_NAME;
        ConfigConstant.PACKAGE_NAME = getPackageName();
        ActivityTracker.Companion.getInstance().registerCallbacks(this);
        registerActivityLifecycleCallbacks(new ActivityTaskCallbacks());
        UrlRouter.getInstance().registerRoutes();
        // The analytics SDK the screens call (distinct id, login, track); no collector is set up here
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
        // A returning user agreed to the privacy notice at an earlier start: push registers as SplashActivity registers it then
        if (main && UserDefaults.getInstance().getValue("privateNotice", 0) != 0) {
            PushInitializer.getInstance().initAliPush(this);
        }
    }

    /** Whether a video call screen is open. */
    public boolean isVideoActivityCreate() {
        return ActivityTracker.Companion.getInstance().hasActivity("VideoChatSwActivity");
    }

    /** Whether a voice call screen is open. */
    public boolean isVoiceActivityCreate() {
        return ActivityTracker.Companion.getInstance().hasActivity("VoiceChatSwActivity");
    }

    /** Keeps ActivityTaskManager's stack: an activity is listed from its creation to its destruction. */
    private static final class ActivityTaskCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityTaskManager.Companion.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityTaskManager.Companion.getInstance().removeActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
