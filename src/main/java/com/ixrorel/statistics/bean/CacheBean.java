package com.ixrorel.statistics.bean;

/**
 * An event Statistician holds until reporting is enabled and the PostOffice service is bound.
 */
public class CacheBean {

    private final int level;
    private final String msg;

    public CacheBean(int level, String msg) {
        this.level = level;
        this.msg = msg;
    }

    public int getLevel() {
        return level;
    }

    public String getMsg() {
        return msg;
    }
}
