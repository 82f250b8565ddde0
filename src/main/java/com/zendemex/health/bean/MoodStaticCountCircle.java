package com.zendemex.health.bean;

/**
 * One mood's (or reason's) count in the statistics and its share, as text ("40%").
 */
public class MoodStaticCountCircle {
    public int mood;
    public int moodCount;
    public String moodProportion;
}
