/*
 * Date and time helpers for the picker: midnight-rounded millis, same-day tests, localized labels
 * and counts of fixed-minute slots within a day. The rounding helpers work on a clone, so the
 * caller's Calendar is left unchanged, and daysBetween builds on ceilDayMillis.
 */
package app.dialog.picker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarUtil {

    /**
     * Created lazily by formatTime and then reused, so it keeps the default locale that was in
     * effect at that first call.
     */
    public static SimpleDateFormat timeFormat;

    /**
     * 最小日期是：0001-01-01
     */
    public static GregorianCalendar getMinDate() {
        // Months are zero-based, so 0 is January.
        return new GregorianCalendar(1, 0, 1);
    }

    /**
     * 得到今天
     */
    public static Calendar getToday() {
        return Calendar.getInstance();
    }

    /**
     * 当日 0 时 0 分 0 秒的毫秒数
     */
    public static long startOfDayMillis(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 向上取整到 0 时的毫秒数：正好 0 时则为当日，否则为次日 0 时
     */
    public static long ceilDayMillis(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The date moves forward only when time is left after midnight. For example, 10:05 becomes
        // the next day's 00:00, while 00:00:00.000 stays on its own day.
        if (c.getTimeInMillis() < calendar.getTimeInMillis()) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    /**
     * 是否是当天
     */
    public static boolean isToday(Calendar day) {
        Calendar today = getToday();
        // Each field is read in its own Calendar's time zone.
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 格式化为 09:00
     */
    public static String formatTime(Calendar time) {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        return timeFormat.format(time.getTime());
    }

    /**
     * 格式化为 [年]月日 星期，年份可选
     */
    public static String formatDate(Calendar date, boolean showYear) {
        StringBuilder sbuf = new StringBuilder();
        if (showYear) {
            sbuf.append(date.get(Calendar.YEAR));
            sbuf.append("年");
        }
        // Month and weekday names come from the default locale, while the year and day suffixes
        // are fixed text.
        sbuf.append(date.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
        sbuf.append(date.get(Calendar.DAY_OF_MONTH));
        sbuf.append("日");
        sbuf.append(" ");
        sbuf.append(date.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        return sbuf.toString();
    }

    /*
     * 计算两个日期间的天数
     */
    public static int daysBetween(Calendar start, Calendar end) {
        long startTime = start.getTimeInMillis();
        long endTime = end.getTimeInMillis();
        // Adds one when start sits nearer its next midnight than end does, which counts a day
        // boundary that the whole-day division misses. Example: 22:00 on day 1 to 01:00 on day 3
        // is 27 hours, and 27 / 24 = 1. Start is 2 hours from its midnight against 23 for end, so
        // the result is 2.
        int ceil = (ceilDayMillis(start) - startTime) < (ceilDayMillis(end) - endTime) ? 1 : 0;
        return (int) ((endTime - startTime) / (1000 * 3600 * 24)) + ceil;
    }

    public static boolean isSameDay(Calendar target, Calendar reference) {
        return reference.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && reference.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 当天0点到此的间隔槽数
     */
    public static int slotsUntil(Calendar target, Calendar reference, int spacing) {
        // A target on a different day from reference yields zero slots.
        if (!isSameDay(target, reference)) {
            return 0;
        }
        int hour = target.get(Calendar.HOUR_OF_DAY);
        int minute = target.get(Calendar.MINUTE);
        int slots = 0;
        // A spacing of zero throws ArithmeticException. A started slot counts as a whole one; for
        // example, spacing 20 at 10:05 gives 10 * 3 + 0 + 1 = 31.
        slots += hour * (60 / spacing);
        slots += (minute / spacing) + ((minute % spacing > 0) ? 1 : 0);
        return slots * spacing / spacing;
    }

    /**
     * 返回 0 表示相等。1 表示 <code>left</code> 比 <code>right</code> 晚。
     */
    public static int compareMillis(Calendar left, Calendar right) {
        long leftMillis = left.getTimeInMillis();
        long rightMillis = right.getTimeInMillis();
        if (leftMillis == rightMillis) {
            return 0;
        } else if (leftMillis > rightMillis) {
            return 1;
        } else {
            // Negative means left is earlier than right.
            return -1;
        }
    }

    /**
     * 计算时间在当天的第几个槽，如 spacing 为 20 时 00:00 ~ 00:19 属于第 0 槽
     */
    public static int slotOfDay(Calendar target, int spacing) {
        int minutes = target.get(Calendar.HOUR_OF_DAY) * 60 + target.get(Calendar.MINUTE);
        // Division truncates; for example, 10:05 with spacing 20 gives 605 / 20 = 30.
        return minutes / spacing;
    }

    /**
     * 计算 target 间隔 begin 有几个槽
     */
    public static int slotsBetween(Calendar begin, Calendar target, int spacing) {
        int hours;
        int minutes;
        if (isSameDay(begin, target)) {
            // 同一天：按两者的时分差计算
            hours = target.get(Calendar.HOUR_OF_DAY) - begin.get(Calendar.HOUR_OF_DAY);
            if (hours == 0) {
                minutes = target.get(Calendar.MINUTE) - begin.get(Calendar.MINUTE);
            } else {
                // When the hours differ, the minute difference may be negative. For example, begin
                // 08:50 and target 10:10 with spacing 20 give 80 / 20 = 4.
                minutes = target.get(Calendar.MINUTE) - begin.get(Calendar.MINUTE);
            }
        } else {
            // 不同天：从 target 当天 0 点算起
            hours = target.get(Calendar.HOUR_OF_DAY);
            minutes = target.get(Calendar.MINUTE);
        }
        // When the days differ, begin is ignored: target 01:30 with spacing 20 counts 90 / 20 = 4.
        // A same-day target earlier than begin gives a negative count, truncated toward zero.
        int count = hours * 60 + minutes;
        return count / spacing;
    }
}
