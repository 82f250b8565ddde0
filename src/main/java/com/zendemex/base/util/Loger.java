package com.zendemex.base.util;

import com.ixrorel.basic.log.Log;

/**
 * Short logging entry used across screens; writes through the project's Log.
 */
public class Loger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
