package com.zendemex.health.bean;

/**
 * How many tests the caller finished (/scale/finishNumber).
 */
public class TestNumBean {
    public String data;
}
