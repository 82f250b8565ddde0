package com.zendemex.health.bean;

/**
 * One line of the tests tab's marquee (/scale/getRunningLamp): who just finished which test.
 */
public class PsyMarqueeBean {
    public String nickName;
    public String scheme;
    public String title;
}
