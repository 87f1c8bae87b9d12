/*
 * Tests DrugAlarmService, which turns drug reminder entries into AlarmManager alarms, and
 * AlarmActivity, which shows a reminder when its alarm fires. start hands the service a ready
 * UserDrugInfo in the "data" extra. The second test starts the service without that extra, so it
 * reads the saved plans from the backend. armed finds the scheduled alarm whose PendingIntent has
 * a given request code and returns that PendingIntent's intent. Successive starts in one test are
 * compared through the alarms each leaves armed.
 */
package com.obrinor.tangmeng.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.activity.AlarmActivity;
import com.obrinor.tangmeng.activity.DrugActivity;
import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.bean.UserDrugInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.obrinor.tangmeng.activity.DrugPlansTest.savePlan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrugAlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's alarm manager; it records each alarm set and lets the test list
     * or inspect them.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private static UserDrugInfo.DataBean.AlarmsBean alarm(int id, String text, long at) {
        UserDrugInfo.DataBean.AlarmsBean a = new UserDrugInfo.DataBean.AlarmsBean();
        a.setId(id);
        a.setTitle("用药提醒");
        a.setText(text);
        // firstAt keeps only the minute, so the armed time is the given moment with its seconds
        // dropped.
        a.setFirstAt(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(at)));
        return a;
    }

    private void start(UserDrugInfo.DataBean.AlarmsBean... items) {
        UserDrugInfo info = new UserDrugInfo();
        info.setCode(0);
        for (UserDrugInfo.DataBean.AlarmsBean a : items) {
            info.getData().getAlarms().add(a);
        }
        // Each call builds a new service instance, and only the alarm manager's state carries over
        // between calls.
        Robolectric.buildService(DrugAlarmService.class, new Intent(context, DrugAlarmService.class).putExtra("data", info))
                .create().startCommand(0, 1);
    }

    private Intent armed(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Matches on request code, which the assertions show is the reminder's id; returns
            // null when nothing with that code is armed.
            if (shadowOf(a.operation).getRequestCode() == requestCode) {
                return shadowOf(a.operation).getSavedIntent();
            }
        }
        return null;
    }

    /** One alarm per future reminder time; a new list cancels the alarms that left it and only those. */
    @Test
    public void armsTheRemindersAndCancelsTheGoneOnes() {
        long now = System.currentTimeMillis();
        // the pending post-meal blood-sugar reminder (CountDownService: AlarmActivity, request code -1)
        PendingIntent sugar = PendingIntent.getActivity(context, -1, new Intent(context, AlarmActivity.class), 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, 300000, sugar);

        // Two reminders are one and two hours ahead and the third is an hour past. Only the two
        // future ones are armed, which with the sugar alarm makes three.
        start(alarm(5, "该服用二甲双胍片 1片了", now + 3600000), alarm(6, "该服用阿卡波糖片 1片了", now + 7200000),
                alarm(7, "该服用格列美脲片 1片了", now - 3600000));
        assertEquals(3, alarms.getScheduledAlarms().size());
        assertEquals("该服用二甲双胍片 1片了", armed(5).getStringExtra("content"));
        assertEquals(2, armed(6).getIntExtra("type", 0));
        assertEquals(null, armed(7));

        // plan 6 stopped, plan 5 changed
        start(alarm(5, "该服用二甲双胍片 2片了", now + 3600000));
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(2, left.size());
        assertEquals(null, armed(6));
        assertEquals("该服用二甲双胍片 2片了", armed(5).getStringExtra("content"));
        assertTrue(armed(-1) != null);

        // An empty list cancels every reminder alarm but leaves the sugar alarm armed.
        start();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /** Started without plans, the service reads them; at its time the alarm shows the dialog and a notification opening the plans. */
    @Test
    public void remindsAtTheTimeOfADose() {
        TestSupport.backend();
        // A random three-digit suffix in 100..999 gives a fresh user each run.
        int userId = TestSupport.loginUser("13500135" + (100 + (int) (Math.random() * 900)), "123456");
        savePlan(userId, 1, "二甲双胍片", 1, 1, "07:30");
        // There is no "data" extra here, so the single alarm can only come from the plan saved for
        // this user.
        Robolectric.buildService(DrugAlarmService.class, new Intent(context, DrugAlarmService.class)).create().startCommand(0, 1);
        TestSupport.waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm at = alarms.getScheduledAlarms().get(0);
        assertEquals("07:30", new SimpleDateFormat("HH:mm").format(new Date(at.triggerAtTime)));
        // The 07:30 dose is armed at its next occurrence, no more than a day ahead.
        assertTrue(at.triggerAtTime - System.currentTimeMillis() <= 24 * 3600000L);

        Intent ring = shadowOf(at.operation).getSavedIntent();
        AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该服用二甲双胍片 1片了", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Reads the notification posted under this fixed id.
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11189196);
        assertEquals("用药提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DrugActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(R.raw.alarm_sound, 2131034112);
        // The sound URI is the package's resource URI followed by the alarm sound's resource id.
        assertEquals("android.resource://com.obrinor.tangmeng/" + R.raw.alarm_sound, n.sound.toString());

        // Confirming the dialog opens MainActivity and finishes the alarm activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
