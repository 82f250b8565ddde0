/*
 * Holds one calendar day, whose year, month and day are kept by BaseDateEntity. It adds an
 * optional mood record and fields that place the day on a calendar.
 */
package com.zendemex.health.bean;

import java.io.Serializable;

public class DateEntity extends BaseDateEntity implements Serializable {
    public String moodId;//心情Id
    public int mood;//心情
    public String reason;//原因
    public String summary;//心情内容
    public long markDate;//心情标记时间
    public long createTime;//创建时间
    public int monthDate;//日历上月份的索引
    public boolean isFutureDate;//是否是未来时间
    public boolean isSelfMonthDate;//是否是当月时间
    public boolean isNowDate;//是否是当天日期;
    public int date;//日历上日期的数字
    public int weekDay;//日历上日期的星期数值


    /**
     * Leaves every mood field and flag at its default: null strings, numbers at 0, flags false.
     */
    public DateEntity(int year, int month, int day) {
        super(year, month, day);
    }

    /**
     * Sets only the mood data and monthDate. The three flags, date and weekDay stay at their
     * defaults for the caller to fill.
     */
    public DateEntity(int year, int month, int day, String moodId, int mood, String reason, String summary, long markDate, long createTime, int monthDate) {
        super(year, month, day);
        this.moodId = moodId;
        this.mood = mood;
        this.reason = reason;
        this.summary = summary;
        this.markDate = markDate;
        this.createTime = createTime;
        this.monthDate = monthDate;
    }

}
