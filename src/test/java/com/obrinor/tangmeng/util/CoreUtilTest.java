/*
 * Checks Util's date arithmetic, number formatting and the mapping from clock hour to one of eight
 * time points. The time-point test moves the default time zone so that the local hour runs through
 * 0 to 23, and an @After hook puts the original zone back.
 */
package com.obrinor.tangmeng.util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

    /**
     * The zone is saved when the test object is built and restored after each test, because the
     * time-point test changes the JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void datesCrossMonthAndYearAndIgnoreTheTimePart() {
        // Adding days crosses a month and a year, and subtracting one day from March 1 of a leap
        // year gives February 29.
        assertEquals("2017-01-02", Util.dayOfAfterDay("2016-12-30", 3));
        assertEquals("2016-02-29", Util.dayOfBeforeDay("2016-03-01", 1));
        // The time part of the second value is ignored, and the leap day makes the gap 4 days.
        assertEquals(4, Util.daysOfTwo("2016-02-27", "2016-03-02T08:30:00"));
        assertEquals("2016-03-05", Util.correctDateString("2016-3-5"));
        // One-decimal formatting gives 12.34 as "12.3", and whole-number formatting rounds 12.5 up
        // to "13".
        assertEquals("12.3", Util.RoundOneDecimal(12.34));
        assertEquals("13", Util.GetIntString(12.5));
    }

    @Test
    public void timePointsFollowTheDayInOrderAndNeverRandom() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        List<Integer> points = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            // The offset is the zone shift that makes the local hour equal hour. With a UTC hour
            // of 10 and hour 3, (3 - 10 + 24) % 24 is 17, which is above 12 and so becomes GMT-7,
            // and 10 - 7 = 3.
            int offset = (hour - utcHour + 24) % 24;
            TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
            points.add(Util.getCurrentTimePointInt());
        }
        // Midnight is expected to give point 0 and 23:00 point 7. Each hour either keeps the point
        // or moves to the next one, and all eight values 0 to 7 appear.
        assertEquals(0, (int) points.get(0));
        assertEquals(7, (int) points.get(23));
        for (int hour = 1; hour < 24; hour++) {
            int step = points.get(hour) - points.get(hour - 1);
            assertTrue("hour " + hour + ": " + points, step == 0 || step == 1);
        }
        assertEquals(8, new java.util.HashSet<>(points).size());
    }
}
