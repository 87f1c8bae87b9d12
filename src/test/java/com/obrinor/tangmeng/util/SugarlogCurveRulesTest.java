/*
 * Fills the curve cache with readings placed relative to today, then builds the 7-, 30- and 90-day
 * views from it. The checks cover the day labels, which fasting readings fall inside each window
 * with their x positions and values, and the per-time-point bar values.
 */
package com.obrinor.tangmeng.util;

import android.app.Application;

import com.github.mikephil.charting.data.Entry;
import com.obrinor.tangmeng.bean.BloodSugarBean;
import com.obrinor.tangmeng.bean.BloodSugarCurveData;
import com.obrinor.tangmeng.bean.BloodSugarCurveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** BloodSugarUtil's 7/30/90-day windows over the cached curve readings, and the share of normal readings per time point. */
@RunWith(RobolectricTestRunner.class)
public class SugarlogCurveRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a reading dated daysAgo days before today, with the given time point, value and
     * level.
     */
    private static BloodSugarBean reading(int daysAgo, int timePoint, double value, int level) {
        BloodSugarBean b = new BloodSugarBean();
        b.setDateTime(Util.dayOfBeforeDay(Util.getCurrentTimeYYYYMMDD(), daysAgo));
        b.setTimePoint(timePoint);
        b.setValue(value);
        b.setLevel(level);
        return b;
    }

    @Test
    public void windowsAndPercentages() {
        List<BloodSugarBean> readings = new ArrayList<>();
        // Fasting readings, at time point 1, fall 6, 0 and 7 days back. The last of these is
        // outside the 7-day window but inside the 30-day one.
        readings.add(reading(6, 1, 20.0, 3));
        BloodSugarBean lastDay = reading(0, 1, 5.0, 2);
        // A time part on the date must not stop the reading from matching today.
        lastDay.setDateTime(lastDay.getDateTime() + "T00:00:00");
        readings.add(lastDay);
        readings.add(reading(7, 1, 5.5, 2));
        // Time point 3 has three readings inside the week, two at level 2 and one at level 1.
        readings.add(reading(1, 3, 5.0, 2));
        readings.add(reading(2, 3, 5.1, 2));
        readings.add(reading(3, 3, 3.0, 1));
        readings.add(reading(0, 8, 9.0, 3));
        // The only time point 7 reading is 89 days back, so it counts only in the 90-day view.
        readings.add(reading(89, 7, 6.0, 2));
        BloodSugarCurveInfo info = new BloodSugarCurveInfo();
        info.setData(readings);
        // GenerateData below reads the readings cached here through the application.
        BloodSugarUtil.CacheCurveData(app, info);

        BloodSugarCurveData week = BloodSugarUtil.GenerateData(app, 1);
        assertEquals(7, week.getXAxisLabels().size());
        // The week has 7 labels, from six days ago up to today.
        assertEquals(Util.dayOfBeforeDay(Util.getCurrentTimeYYYYMMDD(), 6), week.getXAxisLabels().get(0));
        List<Entry> fasting = week.getCurves().get(1).getDataEntries();
        assertEquals(2, fasting.size());
        assertEquals(0f, fasting.get(0).getX(), 0);
        // The oldest fasting reading sits at x 0, and the test expects its 20.0 to be plotted as
        // 16.9. Today's reading sits at x 6.
        assertEquals(16.9f, fasting.get(0).getY(), 0.001);
        assertEquals(6f, fasting.get(1).getX(), 0);
        assertEquals(8, week.getCurves().size());
        // Bars give the share of level-2 readings per time point. Fasting has 1 of 2, giving 50.
        assertEquals(50f, week.getBar().getDataEntries().get(1).getY(), 0);
        // Time point 3 has 2 of 3, which is 66.67, expected as 66.
        assertEquals(66f, week.getBar().getDataEntries().get(3).getY(), 0);
        // A time point with no readings in the window shows -1.
        assertEquals(-1f, week.getBar().getDataEntries().get(7).getY(), 0);

        BloodSugarCurveData month = BloodSugarUtil.GenerateData(app, 2);
        // The month view has 31 labels and gains the fasting reading from 7 days back, giving 3
        // entries.
        assertEquals(31, month.getXAxisLabels().size());
        assertEquals(3, month.getCurves().get(1).getDataEntries().size());

        BloodSugarCurveData quarter = BloodSugarUtil.GenerateData(app, 3);
        assertEquals(91, quarter.getXAxisLabels().size());
        // The 90-day view has 91 labels and picks up the single level-2 reading at time point 7,
        // giving 100.
        assertEquals(100f, quarter.getBar().getDataEntries().get(7).getY(), 0);
    }
}
