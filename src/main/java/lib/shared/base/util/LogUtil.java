package lib.shared.base.util;

import com.ixrorel.basic.log.Log;

/**
 * Short log calls of the Kotlin screens; they go through com.ixrorel.basic.log.Log.
 */
public class LogUtil {

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
