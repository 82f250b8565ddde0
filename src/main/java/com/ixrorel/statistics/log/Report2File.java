/*
 * Writes report strings through a native appender and holds them in memory while the appender is
 * not open. open starts the appender, marks it available and replays the backlog in arrival order.
 * close clears the flag first, so writes from then on go back to the backlog.
 */
package com.ixrorel.statistics.log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Report2File {

    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }

    /**
     * Backlog of items written before open or after close.
     */
    private List<String> cache = new ArrayList<>();

    private boolean isAvailable = false;

    public native void setConsoleLogOpen(boolean isOpen);

    /**
     * Each backlog item is removed even when its write throws, so a failing item is dropped rather
     * than retried.
     */
    public void open(String cacheDir, String reportDir, String nameprefix, String pubKey) {
        appenderOpen(cacheDir, reportDir, nameprefix, pubKey);
        isAvailable = true;
        Iterator<String> iterator = cache.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            try {
                logWrite(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            iterator.remove();
        }
    }

    public void write(String item) {
        if (isAvailable) {
            try {
                logWrite(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            cache.add(item);
    }

    public void flush() {
        appenderFlush(true);
    }

    public void close() {
        isAvailable = false;
        appenderFlush(true);
        appenderClose();
    }

    private native void appenderOpen(String cacheDir, String reportDir, String nameprefix, String pubKey);

    private native void logWrite(String item);

    private native void appenderClose();

    private native void appenderFlush(boolean varFlush);

}
