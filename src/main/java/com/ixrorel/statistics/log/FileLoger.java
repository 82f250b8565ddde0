/*
 * Java front for a native logging library; the static block loads the shared C++ runtime first.
 * open starts a native appender. The six LogProtocol methods pass fixed levels to logWrite, from 0
 * for v up to 5 for f, and return its result. flush pushes buffered output, and close flushes and
 * then shuts the appender down.
 */
package com.ixrorel.statistics.log;

import com.ixrorel.basic.log.LogProtocol;

public class FileLoger implements LogProtocol {

    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }

    public native void setConsoleLogOpen(boolean isOpen);

    /**
     * Must run before any write; every argument goes to the native appender unchanged.
     */
    public void open(int mode, int level, String logDir, String cacheDir, String nameprefix, String pubKey) {
        appenderOpen(mode, level, logDir, cacheDir, nameprefix, pubKey);
    }

    public void flush() {
        appenderFlush(true);
    }

    public void close() {
        appenderFlush(true);
        appenderClose();
    }

    @Override
    public int v(String tag, String msg) {
        return logWrite(0, tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return logWrite(1, tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return logWrite(2, tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return logWrite(3, tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return logWrite(4, tag, msg);
    }

    @Override
    public int f(String tag, String msg) {
        return logWrite(5, tag, msg);
    }

    private native void appenderOpen(int mode, int level, String logDir, String cacheDir, String nameprefix, String pubKey);

    private native int logWrite(int level, String tag, String msg);

    private native void setLogLevel(int varLevel);

    private native void appenderClose();

    private native void appenderFlush(boolean varFlush);
}
