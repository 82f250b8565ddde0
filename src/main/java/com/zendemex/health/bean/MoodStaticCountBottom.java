package com.zendemex.health.bean;

/**
 * How often one reason came with the chosen mood.
 */
public class MoodStaticCountBottom {
    public int reason;
    public int moodAndReasonCount;
}
