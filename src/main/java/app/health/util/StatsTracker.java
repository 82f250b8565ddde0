package app.health.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Page time statistics: a page reports when it shows and when it leaves.
 */
public class StatsTracker {

    public static void resume(Context context) {
        if (context != null) {
            MobclickAgent.onResume(context);
        }
    }

    public static void pause(Context context) {
        if (context != null) {
            MobclickAgent.onPause(context);
        }
    }

    /** The signed-in user is gone (logged out or logged in elsewhere): statistics stop naming them. */
    public static void clear() {
        MobclickAgent.onProfileSignOff();
    }
}
