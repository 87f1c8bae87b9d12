/*
 * Checks that StepService turns raw step-counter readings into per-day totals and half-hour curve
 * points stored through DbUtils. Steps builds the service with a fake step-counter sensor and
 * feeds it readings. The test first seeds yesterday's record so the first reading is measured
 * against it. It then feeds a lower reading to stand for a counter that restarted after a reboot.
 */
package com.obrinor.tangmeng.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.StepCurveData;
import com.obrinor.tangmeng.util.pojo.StepData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportStepServiceTest {

    /**
     * The step service as the system runs it, with the host's step counter (the test feeds the counter), and
     * bound to whoever binds it (the step screen).
     */
    public static class Steps {
        /**
         * Built but not yet created, so the sensor can be added before the service starts.
         */
        public final ServiceController<StepService> service = Robolectric.buildService(StepService.class);
        private final SensorManager sensorManager;
        private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

        public Steps() {
            sensorManager = (SensorManager) service.get().getSystemService(Context.SENSOR_SERVICE);
            // The sensor is added before create, where the service is expected to look it up.
            shadowOf(sensorManager).addSensor(sensor);
            service.create();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepService.class);
            // Any bindService call with this intent receives the binder of this same service
            // instance.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(RuntimeEnvironment.getApplication(), StepService.class), service.get().onBind(intent));
        }

        /** The counter reads this many steps since boot. */
        public void counter(int steps) {
            // A step counter reports its total since boot, so each call gives an absolute reading,
            // not an increment.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[]{steps}).setTimestamp(System.nanoTime()).build());
        }
    }

    public static String halfHourNow() {
        Calendar now = Calendar.getInstance();
        // Rounds the current time down to its half hour; for example, 14:42 gives "14:30" and
        // 09:05 gives "09:00".
        return String.format(Locale.CHINA, "%02d:%s", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) < 30 ? "00" : "30");
    }

    private static StepData day(String date) {
        // Exactly one record per date is expected, and any other count fails the test.
        List<StepData> days = DbUtils.getQueryByWhere(StepData.class, "RecordDate", new String[]{date});
        assertEquals(1, days.size());
        return days.get(0);
    }

    @Test
    public void countsStepsPerDayAndHalfHourAcrossMidnightAndReboot() {
        String today = Util.getCurrentTimeYYYYMMDD();
        String yesterday = Util.dayOfBeforeDay(today, 1);
        // Creates the database before the seed row is inserted.
        DbUtils.createDb(RuntimeEnvironment.getApplication());
        StepData last = new StepData();
        last.setRecordDate(yesterday);
        // PreStep 1000 plus ActualStep 500 make 1500 yesterday's last reading.
        last.setPreStep(1000);
        last.setActualStep(500);
        DbUtils.insert(last);

        Steps steps = new Steps();
        steps.counter(1600);   // today goes on from yesterday's last reading (1500)
        // 1600 − 1500 = 100 steps go to today, while yesterday's 500 stays as it was.
        assertEquals(100, day(today).getActualStep());
        assertEquals(500, day(yesterday).getActualStep());
        steps.counter(10);     // rebooted: the counter starts again, today's steps are kept
        // A reading of 10, below the last one, is taken as a new base, so today stays at 100. The
        // next reading of 30 adds 30 − 10 = 20, for 120.
        assertEquals(100, day(today).getActualStep());
        steps.counter(30);
        assertEquals(120, day(today).getActualStep());

        List<StepCurveData> curve = DbUtils.getQueryByWhere(StepCurveData.class, "RecordDate", new String[]{today});
        assertEquals(1, curve.size());
        // All of today's steps fall in the current half hour, so the curve has one point carrying
        // the day's 120.
        assertEquals(halfHourNow(), curve.get(0).getT());
        assertEquals(120, curve.get(0).getS());
    }
}
