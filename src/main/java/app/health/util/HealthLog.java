package app.health.util;

import com.ixrorel.basic.log.Log;

/**
 * The app's log calls under the names its callers use; each goes through com.ixrorel.basic.log.Log,
 * so the level and the logger set in its Config apply.
 */
public class HealthLog {

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int logError(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
