/*
 * Sends each level to the matching android.util.Log call, with f going to wtf. String.valueOf
 * turns a null message into the text "null".
 */
package com.ixrorel.basic.log.impl;

import com.ixrorel.basic.log.LogProtocol;

/**
 * Writes the app's log to the system log (logcat).
 */
public class SystemLogImpl implements LogProtocol {

    @Override
    public int v(String tag, String msg) {
        return android.util.Log.v(tag, String.valueOf(msg));
    }

    @Override
    public int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    @Override
    public int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    @Override
    public int w(String tag, String msg) {
        return android.util.Log.w(tag, String.valueOf(msg));
    }

    @Override
    public int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    @Override
    public int f(String tag, String msg) {
        // wtf logs at the assert level, the highest of the six.
        return android.util.Log.wtf(tag, String.valueOf(msg));
    }
}
