/*
 * Covers the after-meal blood-sugar reminder across three components. CountDownService arms or
 * cancels an elapsed-time alarm according to each start command's operateType extra, and keeps the
 * reminder's start time in shared preferences. AlarmService arms the measuring reminder, and
 * AlarmActivity shows the reminder when launched. The first test runs one service instance through
 * a sequence of operate types, and the order matters because each step depends on the alarm and
 * start time left by the one before.
 */
package com.obrinor.tangmeng.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.AlarmActivity;
import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The after-meal reminder: CountDownService's operate types and AlarmService arm the alarm that opens AlarmActivity. */
@RunWith(RobolectricTestRunner.class)
public class SugarlogReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private void operate(ServiceController<CountDownService> service, int type) {
        // Each call delivers a new start command to the same service instance.
        service.withIntent(new Intent(app, CountDownService.class).putExtra("operateType", type)).startCommand(0, 0);
    }

    private Object startTime() {
        // Null once the reminder is cancelled or shown; the operations below write and clear this
        // key.
        return SharedPreferencesUtil.getInstance(app).read("sugar_alarm_start_time");
    }

    @Test
    public void operateTypesArmAndCancelTheAlarm() {
        ServiceController<CountDownService> service = Robolectric.buildService(CountDownService.class).create();
        // Reset arms a wakeup alarm on elapsed time that opens AlarmActivity, and it records the
        // start time.
        operate(service, CountDownService.OperationReset);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(AlarmActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(startTime());
        operate(service, CountDownService.OperationCancel);
        // Cancel removes both the alarm and the saved start time.
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(startTime());
        // a cancelled reminder stays cancelled when the app is launched again
        operate(service, CountDownService.OperationAppLaunch);
        assertNull(alarms.peekNextScheduledAlarm());
        // resume with nothing saved starts one; a launch within the 5 minutes, after a reboot, arms the rest of them, later not
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        operate(service, CountDownService.OperationResume);
        // getNextScheduledAlarm also removes the alarm it returns from the shadow's list, unlike
        // peekNextScheduledAlarm.
        assertNotNull(alarms.getNextScheduledAlarm());
        // Resetting the paused clock sends elapsed time back, as after a reboot.
        ShadowPausedSystemClock.reset();
        operate(service, CountDownService.OperationAppLaunch);
        // The alarm re-armed on launch fires no later than the full countdown, timeTotal, after
        // the new elapsed time.
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() <= SystemClock.elapsedRealtime() + CountDownService.timeTotal);
        // A start time one millisecond older than the full countdown means the reminder has run
        // out, so launching arms nothing.
        SharedPreferencesUtil.getInstance(app).save("sugar_alarm_start_time", System.currentTimeMillis() - CountDownService.timeTotal - 1);
        operate(service, CountDownService.OperationAppLaunch);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void alarmServiceArmsTheMeasuringReminderAndTheAlarmShowsIt() {
        Robolectric.buildService(AlarmService.class).create();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The measuring reminder is an RTC alarm set for a time already reached.
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("测血糖时间到啦~", intent.getStringExtra("content"));

        // A start time saved just before is cleared when AlarmActivity opens.
        SharedPreferencesUtil.getInstance(app).save("sugar_alarm_start_time", System.currentTimeMillis());
        AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class, new Intent(app, AlarmActivity.class)).setup().get();
        assertNull(startTime());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("检测餐后血糖", shadowOf(n).getContentText().toString());
        assertEquals(2131034112, R.raw.alarm_sound);
        // The sound URI ends with the alarm sound's resource id.
        assertEquals("android.resource://com.obrinor.tangmeng/2131034112", n.sound.toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
