/*
 * Checks how TimeUtil.formatDuration renders millisecond durations with its day, hour and minute
 * units.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void aDurationOfDaysKeepsHoursAndDropsMinutes() {
        // 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, and only days and hours are shown.
        assertEquals("1天1小时", TimeUtil.Companion.formatDuration(90061000L));
    }

    @Test
    public void aDurationUnderADayShowsHoursAndMinutes() {
        // 7530 s gives 2 hours and 5 minutes; the 30 seconds are dropped.
        assertEquals("2小时5分钟", TimeUtil.Companion.formatDuration((2 * 3600 + 5 * 60 + 30) * 1000L));
    }
}
