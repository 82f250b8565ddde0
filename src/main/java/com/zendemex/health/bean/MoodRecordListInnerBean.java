package com.zendemex.health.bean;

/**
 * One mood diary record: the mood (1..5), its reasons as a list text such as "[1,3]", the note,
 * the day it is marked for (millis) and when it was written.
 */
public class MoodRecordListInnerBean {
    public long createTime;
    public long markDate;
    public Integer mood;
    public String moodId;
    public int monthDate;
    public String reason;
    /** "0" for a record opened from the calendar. */
    public String status;
    public String summary;

    public MoodRecordListInnerBean() {
    }

    public MoodRecordListInnerBean(String moodId, String status, long markDate, long createTime, Integer mood,
                                   String summary, String reason, int monthDate) {
        this.moodId = moodId;
        this.status = status;
        this.markDate = markDate;
        this.createTime = createTime;
        this.mood = mood;
        this.summary = summary;
        this.reason = reason;
        this.monthDate = monthDate;
    }
}
