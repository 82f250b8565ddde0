package com.zendemex.health.bean;

import java.util.List;

/**
 * One week of the mood diary list (/zendemex/mood/getMoodList): its label and its records.
 */
public class MoodRecordListBean {
    public List<MoodRecordListInnerBean> moodResponseList;
    public String weekDate;
}
