/*
 * Robolectric tests drive RecordBloodSugarActivity through saving a new reading, editing one
 * fetched by id, deleting one after a confirmation dialog, and switching the time-point picker or
 * the date to show another slot's local reading. Some tests run logged out or offline and check
 * that saving then does nothing. Readings are seeded either as JSON rows in the backend's
 * "BloodSugar" table or as BloodSugarData rows in the local database. Results are checked against
 * both stores, the activity's views, a counter fed by the EventBus subscriber, and the alarm the
 * save schedules.
 */
package com.obrinor.tangmeng.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.bean.BloodSugarCurveInfo;
import com.obrinor.tangmeng.eventbus.BloodSugarChangedEvent;
import com.obrinor.tangmeng.server.Backend;
import com.obrinor.tangmeng.service.CountDownService;
import com.obrinor.tangmeng.ui.HorizontalPicker;
import com.obrinor.tangmeng.util.BloodSugarUtil;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Recording, editing and deleting a reading on RecordBloodSugarActivity, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SugarlogRecordTest {
    /**
     * Backend shared with the activity. Every read or write of its store below locks
     * backend.store, so a table is never read while another access to the same monitor is under
     * way.
     */
    private final Backend backend = TestSupport.backend();
    /**
     * Counts BloodSugarChangedEvent posts while this test instance is registered on the default
     * EventBus. Only the new-reading test registers it, so it stays 0 elsewhere.
     */
    private int events;

    @Subscribe
    public void onChanged(BloodSugarChangedEvent e) {
        events++;
    }

    /**
     * Logs in with a phone number built from n and returns the user id TestSupport reports; n=7101
     * gives "13800007101". Each test uses its own n, so its rows cannot be confused with another
     * test's.
     */
    public static int login(int n) {
        return TestSupport.loginUser("1380000" + n, "123456");
    }

    /**
     * Inserts a backend row and returns it as the table stored it, so callers read the assigned
     * "Id" from it. Time is fixed at 08:30. Level is 3 above 6.1, 1 below 4.4, and 2 otherwise:
     * 8.1 gives 3, 5.6 gives 2, and exactly 6.1 or 4.4 gives 2.
     */
    public static JsonObject storeReading(Backend backend, int userId, String date, int timePoint, double value, String memo) {
        JsonObject row = JsonParser.parseString("{UserId:" + userId + ",DateTime:'" + date + "',Time:'08:30',TimePoint:" + timePoint
                + ",Value:" + value + ",Memo:'" + memo + "',Level:" + (value > 6.1 ? 3 : value < 4.4 ? 1 : 2) + "}").getAsJsonObject();
        synchronized (backend.store) {
            return backend.store.table("BloodSugar").insert(row);
        }
    }

    /**
     * Builds an unsaved BloodSugarData. An id of 0 is what the new-reading tests pass for a
     * reading the activity has to create.
     */
    private static BloodSugarData local(int userId, int id, String date, int timePoint, double value) {
        BloodSugarData d = new BloodSugarData(userId);
        d.setId(id);
        d.setDateTime(date);
        d.setTimePoint(timePoint);
        d.setValue(value);
        return d;
    }

    private static RecordBloodSugarActivity start(Intent extras) {
        // The caller's extras intent is retargeted at the activity, and setup() carries it through
        // create, start and resume so its views are ready to click.
        return Robolectric.buildActivity(RecordBloodSugarActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), RecordBloodSugarActivity.class)).setup().get();
    }

    private static String text(RecordBloodSugarActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null once the row has been removed, which the delete test relies on.
     */
    private JsonObject stored(int id) {
        synchronized (backend.store) {
            return backend.store.table("BloodSugar").find(id);
        }
    }

    @Test
    public void recordsANewReadingOnTheBackendThenLocally() {
        int userId = login(7101);
        // Seeds a curve cache so the end of the test can show that saving cleared it.
        BloodSugarUtil.CacheCurveData(RuntimeEnvironment.getApplication(), new BloodSugarCurveInfo());
        EventBus.getDefault().register(this);
        RecordBloodSugarActivity a = start(new Intent().putExtra("data", local(userId, 0, "2024-03-01", 3, 7)));
        // Two plus taps raise the starting 7 to 7.2, since each tap adds 0.1. 7.2 is above 6.1,
        // which matches the expected level 3.
        a.findViewById(R.id.iv_sugar_plus).performClick();
        a.findViewById(R.id.iv_sugar_plus).performClick();
        ((EditText) a.findViewById(R.id.record_blood_sugar_et_comment)).setText("午饭前");
        a.findViewById(R.id.tv_title_right_text).performClick();
        // A second save tap before the first finishes must not create a second row; the single-row
        // assertion below checks this.
        a.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(a::isFinishing);
        // Unregistered before the asserts, so a failing assertion cannot leave this instance
        // subscribed for later tests.
        EventBus.getDefault().unregister(this);
        List<JsonObject> rows;
        synchronized (backend.store) {
            rows = backend.store.table("BloodSugar").where(r -> r.get("UserId").getAsInt() == userId);
        }
        assertEquals(1, rows.size());
        assertEquals("7.2 3 3", rows.get(0).get("Value") + " " + rows.get(0).get("TimePoint") + " " + rows.get(0).get("Level"));
        List<BloodSugarData> saved = DbUtils.getQueryByWhere(BloodSugarData.class, "Id", new String[]{rows.get(0).get("Id").getAsString()});
        assertEquals("午饭前 3", saved.get(0).getMemo() + " " + saved.get(0).getLevel());
        assertEquals(1, events);
        assertNull(BloodSugarUtil.ReadDataFromCache(RuntimeEnvironment.getApplication()));
        // the after-meal reminder is armed
        Robolectric.buildService(CountDownService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 0);
        AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmActivity.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aLoggedOutUserGetsTheLoginDialog() {
        // Clears the stored user, so save has no one to save for.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).removeUser();
        RecordBloodSugarActivity a = start(new Intent().putExtra("data", new BloodSugarData(0)));
        a.findViewById(R.id.tv_title_right_text).performClick();
        assertEquals("登录获取更多功能", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.out_hint_content)).getText().toString());
        // The activity stays open behind the login dialog.
        assertFalse(a.isFinishing());
    }

    @Test
    public void editsAReadingFetchedByIdAndKeepsItsMemo() {
        int id = storeReading(backend, login(7102), "2024-03-05", 1, 5.6, "早起").get("Id").getAsInt();
        // Only an id is passed, so the activity loads the reading from the backend asynchronously.
        // The wait on the shown value is what tells the test the fetch has landed.
        RecordBloodSugarActivity a = start(new Intent().putExtra("id", id));
        TestSupport.waitFor(() -> "5.6".equals(text(a, R.id.tv_record_blood_sugar_num)));
        assertEquals("早起 2024-03-05", text(a, R.id.record_blood_sugar_et_comment) + " " + text(a, R.id.record_blood_sugar_tv_date));
        // The delete button is shown only for a reading that already exists.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_my_info_record_sugar_dele).getVisibility());
        a.findViewById(R.id.iv_sugar_minus).performClick();
        a.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(a::isFinishing);
        // The minus tap turns 5.6 into 5.5. "Memo" prints with JSON quotes because it is a JSON
        // string, while "Value" is a number.
        assertEquals("5.5 \"早起\"", stored(id).get("Value") + " " + stored(id).get("Memo"));
    }

    /** A tap on the picker k items right of the selected one. */
    private static void tap(HorizontalPicker picker, int k) {
        // Treats the picker as 2*sideItems+1 equal slots across its width, centred at width/2.
        // With a width of 700 and 3 side items each slot is 100 wide, so k=2 taps at x=550. The up
        // event follows 50 ms after the down, at the same point, so it reads as a tap, not a drag.
        float x = picker.getWidth() / 2f + k * picker.getWidth() / (float) (picker.getSideItems() * 2 + 1);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void switchingTimePointOrDateShowsThatSlotsLocalReading() {
        int userId = login(7103);
        BloodSugarData dinner = local(userId, 555, "2024-03-10", 5, 9.9);
        dinner.setMemo("晚饭前");
        dinner.setTime("17:40");
        DbUtils.insert(dinner);
        // A reading on the 9th in the fasting slot, found later through the date dialog.
        DbUtils.insert(local(userId, 556, "2024-03-09", 1, 6.3));
        RecordBloodSugarActivity a = start(new Intent().putExtra("data", local(userId, 0, "2024-03-10", 1, 7)));
        HorizontalPicker picker = (HorizontalPicker) a.findViewById(R.id.picker);
        // Two taps of +2 move the selection from time point 1 to 3 and then to 5, the slot holding
        // the dinner reading.
        tap(picker, 2);
        tap(picker, 2);
        assertEquals("9.9 17:40 晚饭前", text(a, R.id.tv_record_blood_sugar_num) + " " + text(a, R.id.record_blood_sugar_tv_time)
                + " " + text(a, R.id.record_blood_sugar_et_comment));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_my_info_record_sugar_dele).getVisibility());
        // Slot 6 has no reading, so the delete button hides.
        tap(picker, 1);
        assertEquals(View.GONE, a.findViewById(R.id.bt_my_info_record_sugar_dele).getVisibility());
        // Back to slot 1 before changing the date, so the 9th is looked up in the fasting slot.
        tap(picker, -5);
        // the date picker: the 9th, where the fasting slot has a reading
        a.findViewById(R.id.record_blood_sugar_rl_date).performClick();
        // The dialog's views are reached by child index. The third NumberPicker in the second
        // child sets the day, and the second child of the first row is clicked to apply it.
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) content.getChildAt(1)).getChildAt(2)).setValue(9);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("2024-03-09 6.3", text(a, R.id.record_blood_sugar_tv_date) + " " + text(a, R.id.tv_record_blood_sugar_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_my_info_record_sugar_dele).getVisibility());
    }

    @Test
    public void withTheFetchFailedSaveAndTimePointsDoNothing() throws Exception {
        login(7105);
        // With the backend unreachable, fetching id 1 fails and shows a toast. The later save tap
        // and picker tap must leave the activity open.
        TestSupport.offline(() -> {
            RecordBloodSugarActivity a = start(new Intent().putExtra("id", 1));
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            a.findViewById(R.id.tv_title_right_text).performClick();
            tap((HorizontalPicker) a.findViewById(R.id.picker), 1);
            assertFalse(a.isFinishing());
        });
    }

    @Test
    public void deletesAReadingAfterConfirming() {
        int userId = login(7104);
        int id = storeReading(backend, userId, "2024-03-06", 2, 8.1, "").get("Id").getAsInt();
        // The same id is stored remotely and locally, so the delete can be checked in both places.
        DbUtils.insert(local(userId, id, "2024-03-06", 2, 8.1));
        RecordBloodSugarActivity a = start(new Intent().putExtra("data", local(userId, id, "2024-03-06", 2, 8.1)));
        a.findViewById(R.id.bt_my_info_record_sugar_dele).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button of the dialog that the delete button opened.
        dialog.findViewById(R.id.tv_confirm_login).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertNull(stored(id));
        assertEquals(0, DbUtils.getQueryByWhere(BloodSugarData.class, "Id", new String[]{String.valueOf(id)}).size());
    }
}
