package com.ixrorel.basic.utils;

import com.zendemex.health.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具
 * Formatting of timestamps (milliseconds, default time zone), media durations and remaining times.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 日期, e.g. 2024-03-05
     */
    public static String format(long timestamp) {
        return format(timestamp, "yyyy-MM-dd");
    }

    public static String format(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(timestamp);
    }

    /**
     * 日期和时间, e.g. 2024-03-05 14:07:09
     */
    public static String formatDateTime(long timestamp) {
        return format(timestamp, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Same rule as {@link TimeUtil#dateAgo}: today gives HH:mm, any other day the date.
     */
    public static String dateAgo(long timestamp) {
        return TimeUtil.Companion.dateAgo(timestamp);
    }

    public static Calendar getCalendar(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    /**
     * 播放时长 in milliseconds as mm:ss, with hours in front from one hour on (h:mm:ss).
     */
    public static String formatDuration(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * 播放位置 in seconds, shown like {@link #formatDuration(long)}.
     */
    public static String timeChange(int seconds) {
        return formatDuration(seconds * 1000L);
    }

    /** Whole hours in a span of milliseconds. */
    public static long toHours(long millis) {
        return millis / (60 * 60 * 1000);
    }

    /** Whole minutes in a span of milliseconds. */
    public static long toMinutes(long millis) {
        return millis / (60 * 1000);
    }

    /** Whole seconds in a span of milliseconds. */
    public static long toSeconds(long millis) {
        return millis / 1000;
    }
}
