package com.obrinor.tangmeng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.eventbus.BloodSugarChangedEvent;
import com.obrinor.tangmeng.server.Backend;
import com.obrinor.tangmeng.ui.HorizontalPicker;
import com.obrinor.tangmeng.bean.BloodSugarCurveInfo;
import com.obrinor.tangmeng.util.BloodSugarUtil;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Recording, editing and deleting a reading on RecordBloodSugarActivity, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SugarlogRecordTest {
    private Backend backend;
    private int events;

    @Subscribe
    public void onChanged(BloodSugarChangedEvent e) {
        events++;
    }

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        DbUtils.createDb(RuntimeEnvironment.getApplication());
    }

    public static int login(int n) {
        return TestSupport.loginUser("1380000" + n, "123456");
    }

    public static JsonObject storeReading(Backend backend, int userId, String date, int timePoint, double value, String memo) {
        JsonObject row = new JsonObject();
        row.addProperty("UserId", userId);
        row.addProperty("DateTime", date);
        row.addProperty("Time", "08:30");
        row.addProperty("TimePoint", timePoint);
        row.addProperty("Value", value);
        row.addProperty("Memo", memo);
        row.addProperty("Level", 2);
        synchronized (backend.store) {
            return backend.store.table("BloodSugar").insert(row);
        }
    }

    private static ActivityController<RecordBloodSugarActivity> start(Intent intent) {
        return Robolectric.buildActivity(RecordBloodSugarActivity.class, intent).setup();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), RecordBloodSugarActivity.class);
    }

    @Test
    public void recordsANewReadingOnTheBackendThenLocally() {
        int userId = login(7101);
        BloodSugarUtil.CacheCurveData(RuntimeEnvironment.getApplication(), new BloodSugarCurveInfo());
        EventBus.getDefault().register(this);
        BloodSugarData fresh = new BloodSugarData(userId);
        fresh.setTimePoint(3);
        RecordBloodSugarActivity a = start(intent().putExtra("data", fresh)).get();
        a.findViewById(R.id.iv_sugar_plus).performClick();
        a.findViewById(R.id.iv_sugar_plus).performClick();
        ((EditText) a.findViewById(R.id.record_blood_sugar_et_comment)).setText("午饭前");
        a.findViewById(R.id.tv_title_right_text).performClick();
        a.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(a::isFinishing);
        EventBus.getDefault().unregister(this);

        List<JsonObject> rows;
        synchronized (backend.store) {
            rows = backend.store.table("BloodSugar").where(r -> r.get("UserId").getAsInt() == userId);
        }
        assertEquals(1, rows.size());
        assertEquals(7.2, rows.get(0).get("Value").getAsDouble(), 0);
        assertEquals(3, rows.get(0).get("TimePoint").getAsInt());
        assertEquals(3, rows.get(0).get("Level").getAsInt());
        List<BloodSugarData> local = DbUtils.getQueryByWhere(BloodSugarData.class, "Id", new String[]{rows.get(0).get("Id").getAsString()});
        assertEquals(1, local.size());
        assertEquals("午饭前", local.get(0).getMemo());
        assertEquals(3, local.get(0).getLevel());
        assertEquals(1, events);
        assertNull(BloodSugarUtil.ReadDataFromCache(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aLoggedOutUserGetsTheLoginDialog() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).removeUser();
        RecordBloodSugarActivity a = start(intent().putExtra("data", new BloodSugarData(0))).get();
        a.findViewById(R.id.tv_title_right_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("登录获取更多功能", ((TextView) dialog.findViewById(R.id.out_hint_content)).getText().toString());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void editsAReadingFetchedByIdAndKeepsItsMemo() {
        int userId = login(7102);
        int id = storeReading(backend, userId, "2024-03-05", 1, 5.6, "早起").get("Id").getAsInt();
        RecordBloodSugarActivity a = start(intent().putExtra("id", id)).get();
        TestSupport.waitFor(() -> "5.6".equals(((TextView) a.findViewById(R.id.tv_record_blood_sugar_num)).getText().toString()));
        assertEquals("早起", ((EditText) a.findViewById(R.id.record_blood_sugar_et_comment)).getText().toString());
        assertEquals("2024-03-05", ((TextView) a.findViewById(R.id.record_blood_sugar_tv_date)).getText().toString());
        assertEquals(Button.VISIBLE, a.findViewById(R.id.bt_my_info_record_sugar_dele).getVisibility());
        a.findViewById(R.id.iv_sugar_minus).performClick();
        a.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(a::isFinishing);
        JsonObject row;
        synchronized (backend.store) {
            row = backend.store.table("BloodSugar").find(id);
        }
        assertEquals(5.5, row.get("Value").getAsDouble(), 0);
        assertEquals("早起", row.get("Memo").getAsString());
    }

    @Test
    public void switchingTheTimePointShowsThatSlotsLocalReading() {
        int userId = login(7103);
        BloodSugarData other = new BloodSugarData(userId);
        other.setId(555);
        other.setTimePoint(5);
        other.setValue(9.9);
        other.setMemo("晚饭前");
        other.setTime("17:40");
        DbUtils.insert(other);
        BloodSugarData fresh = new BloodSugarData(userId);
        fresh.setTimePoint(1);
        RecordBloodSugarActivity a = start(intent().putExtra("data", fresh)).get();
        HorizontalPicker picker = (HorizontalPicker) a.findViewById(R.id.picker);
        tap(picker, 2);
        tap(picker, 2);
        assertEquals("9.9", ((TextView) a.findViewById(R.id.tv_record_blood_sugar_num)).getText().toString());
        assertEquals("17:40", ((TextView) a.findViewById(R.id.record_blood_sugar_tv_time)).getText().toString());
        assertEquals("晚饭前", ((EditText) a.findViewById(R.id.record_blood_sugar_et_comment)).getText().toString());
        assertEquals(Button.VISIBLE, a.findViewById(R.id.bt_my_info_record_sugar_dele).getVisibility());
        tap(picker, 1);
        assertEquals(Button.GONE, a.findViewById(R.id.bt_my_info_record_sugar_dele).getVisibility());
    }

    @Test
    public void changingTheDateShowsThatDaysReadingOfTheSlot() {
        int userId = login(7105);
        BloodSugarData earlier = new BloodSugarData(userId);
        earlier.setId(556);
        earlier.setDateTime("2024-03-09");
        earlier.setTimePoint(1);
        earlier.setValue(6.3);
        DbUtils.insert(earlier);
        BloodSugarData fresh = new BloodSugarData(userId);
        fresh.setDateTime("2024-03-10");
        fresh.setTimePoint(1);
        RecordBloodSugarActivity a = start(intent().putExtra("data", fresh)).get();
        a.findViewById(R.id.record_blood_sugar_rl_date).performClick();
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ((NumberPicker) ((ViewGroup) content.getChildAt(1)).getChildAt(2)).setValue(9);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("2024-03-09", ((TextView) a.findViewById(R.id.record_blood_sugar_tv_date)).getText().toString());
        assertEquals("6.3", ((TextView) a.findViewById(R.id.tv_record_blood_sugar_num)).getText().toString());
        assertEquals(Button.VISIBLE, a.findViewById(R.id.bt_my_info_record_sugar_dele).getVisibility());
    }

    /** A tap on the picker k items right of the selected one. */
    private static void tap(HorizontalPicker picker, int k) {
        float x = picker.getWidth() / 2f + k * picker.getWidth() / (float) (picker.getSideItems() * 2 + 1);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void deletesAReadingAfterConfirming() {
        int userId = login(7104);
        JsonObject row = storeReading(backend, userId, "2024-03-06", 2, 8.1, "");
        BloodSugarData local = new BloodSugarData(userId);
        local.setId(row.get("Id").getAsInt());
        local.setDateTime("2024-03-06");
        DbUtils.insert(local);
        RecordBloodSugarActivity a = start(intent().putExtra("data", local)).get();
        a.findViewById(R.id.bt_my_info_record_sugar_dele).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm_login).performClick();
        TestSupport.waitFor(a::isFinishing);
        synchronized (backend.store) {
            assertEquals(null, backend.store.table("BloodSugar").find(row.get("Id").getAsInt()));
        }
        assertEquals(0, DbUtils.getQueryByWhere(BloodSugarData.class, "Id", new String[]{row.get("Id").getAsString()}).size());
    }
}
