package com.ixrorel.basic.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    // The players show position/length as mm:ss and put hours in front only from one hour on.
    @Test
    public void aPlayerDurationGetsHoursOnlyFromOneHourOn() {
        assertEquals("59:59", TimeUtils.formatDuration(3599999L));
        assertEquals("1:02:05", TimeUtils.formatDuration((3600 + 2 * 60 + 5) * 1000L));
    }
}
