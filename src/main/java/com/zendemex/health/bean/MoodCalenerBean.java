package com.zendemex.health.bean;

import java.util.List;

/**
 * One month of the mood calendar (/zendemex/mood/getMoodRange): the year, the month and the moods marked in it.
 */
public class MoodCalenerBean {
    public int yearDate;
    public int monthDate;
    public List<MoodIcon> moodIconList;

    /** One recorded mood: its id, mood, reason, note, the day it marks and when it was written. */
    public static class MoodIcon {
        public String moodId;
        public int mood;
        public String reason;
        public String summary;
        public long markDate;
        public long createTime;
        public int monthDate;
    }
}
