package app.health.util;

import android.app.Activity;

import com.zendemex.base.util.StatusBarUtils;

/**
 * Small helpers the screens share: conversions, and the window measures kept in AppDirectories.
 */
public final class HealthUtil {

    private HealthUtil() {
    }

    /** The value as text; "" for null. */
    public static String toStr(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Records the screen width (AppDirectories.screenWidth) that the floating windows move within. */
    public static void init(Activity activity) {
        AppDirectories.getInstance().screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Records the status bar height (AppDirectories.statusBarHeight) that the top bars pad by. */
    public static void setup(Activity activity) {
        AppDirectories.getInstance().statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
    }
}
