package com.zendemex.health.bean;

import java.util.List;

/**
 * Mood statistics of a period (/zendemex/mood/getMoodCount): the count of each mood and of each reason.
 */
public class MoodStaticBean {
    public List<MoodStaticCountCircle> moodCountList;
    public List<MoodStaticCountCircle> reasonCountList;
}
