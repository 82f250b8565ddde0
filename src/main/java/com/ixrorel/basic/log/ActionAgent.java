/*
 * Static relay that forwards each event to the Action stored by Config.setAction; when none is
 * set, events are dropped.
 */
package com.ixrorel.basic.log;

public class ActionAgent {

    public static Action doings = null;

    public static <T> void event(int level, int type, String tag, T data) {
        if (doings != null) {
            doings.event(level, type, tag, data);
        }
    }

    public static class LEVEL {

        public static final int HEIGHT = 10;
        public static final int MIDDLE = 5;
        public static final int LOW = 1;
    }
}
