/*
 * Robolectric tests of the drug-plan pages: listing plans and starting their reminder service,
 * adding, editing, stopping and deleting a plan, leaving while a stop is pending, and keeping time
 * rows in step. The class also holds static helpers that DrugChooseTest uses. open and closeAll
 * share one static list of activity controllers. call posts to the backend's Drug API, and
 * savePlan saves a plan through it. plan and plansOf read the backend store under its lock, and
 * pickTime works the time dialog.
 */
package com.obrinor.tangmeng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.bean.UseDrugData;
import com.obrinor.tangmeng.bean.UseDrugTimeData;
import com.obrinor.tangmeng.bean.UseDrugsDayData;
import com.obrinor.tangmeng.bean.UserDrugInfo;
import com.obrinor.tangmeng.fragment.DrugAddFragment;
import com.obrinor.tangmeng.server.Backend;
import com.obrinor.tangmeng.service.DrugAlarmService;
import com.obrinor.tangmeng.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrugPlansTest {
    /**
     * Static and shared with DrugChooseTest. Every activity built through open is added here and
     * destroyed by closeAll after each test.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();
    private int userId;

    @Before
    public void setUp() {
        TestSupport.backend();
        // A random suffix from 100 to 999 gives each run's user a phone number such as
        // 13700137550.
        userId = TestSupport.loginUser("13700137" + (100 + (int) (Math.random() * 900)), "123456");
    }

    @After
    public void tearDown() {
        closeAll();
    }

    static void closeAll() {
        for (ActivityController<?> c : opened) {
            // Each controller is taken through pause, stop and destroy in lifecycle order, and the
            // list is then emptied.
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible before it
        // is recorded.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** POSTs to the stand-in backend as the app does and returns the answer. */
    public static JsonObject call(String path, String json) {
        try {
            // The host is read from the okhttputils.host system property on every call.
            okhttp3.Request.Builder b = new okhttp3.Request.Builder().url("http://" + System.getProperty("okhttputils.host") + "/api/Drug/" + path);
            // A null body is sent as an empty text/plain POST, as the disable call below needs.
            b.post(RequestBody.create(MediaType.parse(json == null ? "text/plain" : "application/json"), json == null ? "" : json));
            // execute is synchronous, so the reply is parsed before returning. Any failure is
            // rethrown unchecked with its cause.
            return JsonParser.parseString(new OkHttpClient().newCall(b.build()).execute().body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plan saved as DrugAddFragment saves it: every day of the week; returns its Id. */
    public static int savePlan(int userId, int drugId, String name, float dosage, int remind, String... times) {
        UseDrugData d = new UseDrugData();
        d.setUserId(userId);
        d.setDrugId(drugId);
        d.setDrugTradeName(name);
        d.setDosage(dosage);
        // The start date is today at midnight, in the same format the add page saves it.
        d.setStartDate(Util.getCurrentTimeYYYYMMDD() + " 00:00:00");
        d.setMemo("");
        d.setRemind(remind);
        List<UseDrugTimeData> ts = new ArrayList<>();
        for (String t : times) {
            UseDrugTimeData time = new UseDrugTimeData();
            time.setTime(t);
            ts.add(time);
        }
        List<UseDrugsDayData> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // One entry is made for each of the seven days, at indexes 0 to 6.
            days.add(new UseDrugsDayData(i, 1));
        }
        d.setUserDrugTime(ts);
        d.setUserDrugDay(days);
        // The reply's Data field holds the new plan's Id.
        return call("SaveUserDrug", Backend.GSON.toJson(d)).get("Data").getAsInt();
    }

    static JsonObject plan(int id) {
        // Reads under the store's monitor so the read does not interleave with backend writes.
        // Once the plan is deleted this returns null, and the delete test waits on that.
        synchronized (TestSupport.backend().store) {
            return TestSupport.backend().store.table("UserDrug").find(id);
        }
    }

    static List<JsonObject> plansOf(int userId) {
        synchronized (TestSupport.backend().store) {
            return TestSupport.backend().store.table("UserDrug").where(r -> r.get("UserId").getAsInt() == userId);
        }
    }

    /** The next of the given "HH:mm" times from now on (every day active). */
    static String next(String... times) {
        // The first five characters of LocalTime's text are the hour and minute; for example,
        // "13:05:22.1" becomes "13:05".
        String now = LocalTime.now().toString().substring(0, 5);
        for (String t : times) {
            // Zero-padded "HH:mm" strings compare in time order. The first time strictly later
            // than now wins. For example, at 13:05, "07:00" and "19:00" give "19:00", and at 20:00
            // they give "07:00" through the fallback. Times must be passed in ascending order.
            if (t.compareTo(now) > 0) return t;
        }
        return times[0];
    }

    static View current(DrugActivity a) {
        // Idles first so pending fragment transactions are committed before the container is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_list_container).getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static ListView list(DrugActivity a) {
        return (ListView) a.findViewById(R.id.lv_drug_user_info);
    }

    static View row(DrugActivity a, int i) {
        // Builds the row through the adapter instead of reading laid-out children, so it works
        // before a layout pass.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    /** Sets the stand-in time picker (the latest dialog) to hh:mm and confirms. */
    static void pickTime(int hour, int minute) {
        // Depends on the time dialog's layout: the content root's second child holds the wheels,
        // children 3 and 4 are hour and minute, and the first child's second child is the confirm
        // button. Any change to that layout breaks these indexes.
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(3)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(4)).setValue(minute);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void listsThePlansAndStartsTheirReminders() {
        // The first plan has reminders on and two times. The second has them off and is disabled
        // below, so it lists as stopped.
        int active = savePlan(userId, 1, "二甲双胍片", 1.5f, 1, "07:00", "19:00");
        int stopped = savePlan(userId, 21, "阿托伐他汀片", 1, 0, "21:00");
        call("DisableUserDrug?userId=" + userId + "&id=" + stopped, null);

        final DrugActivity a = open(DrugActivity.class, null);
        TestSupport.waitFor(() -> list(a).getAdapter().getCount() == 2);
        View first = row(a, 0);
        assertEquals("二甲双胍片", text(first, R.id.tv_item_drug_name));
        // The dosage is shown with the unit "片".
        assertEquals("1.5 片", text(first, R.id.tv_item_drug_num));
        assertEquals("距下次用药时间：", text(first, R.id.tv_item_drug_date_label));
        assertEquals(next("07:00", "19:00"), text(first, R.id.tv_item_drug_time));
        View second = row(a, 1);
        String today = Util.getCurrentTimeYYYYMMDD();
        assertEquals("用药起止日期：", text(second, R.id.tv_item_drug_date_label));
        // A stopped plan shows its start and end dates, both today here, and hides its clock.
        assertEquals(today + " ~ " + today, text(second, R.id.tv_item_drug_date_value));
        assertEquals(View.GONE, second.findViewById(R.id.ll_item_drug_clock).getVisibility());

        // the plans go to DrugAlarmService: one reminder per time of the plan with reminders on
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(DrugAlarmService.class.getName(), service.getComponent().getClassName());
        UserDrugInfo info = (UserDrugInfo) service.getSerializableExtra("data");
        // Only the active plan's two times become alarms; the stopped plan adds none.
        assertEquals(2, info.getData().getAlarms().size());
        JsonArray times = plan(active).getAsJsonArray("UserDrugTime");
        UserDrugInfo.DataBean.AlarmsBean morning = info.getData().getAlarms().get(0);
        // Each alarm takes the Id of its plan time row.
        assertEquals(times.get(0).getAsJsonObject().get("Id").getAsInt(), morning.getId());
        assertEquals("用药提醒", morning.getTitle());
        assertEquals("该服用二甲双胍片 1.5片了", morning.getText());
        // Skipping the 11 characters of "yyyy-MM-dd " leaves the "HH:mm" part.
        assertEquals("07:00", morning.getFirstAt().substring(11));
    }

    @Test
    public void addsAPlan() {
        final DrugActivity a = open(DrugActivity.class, null);
        // With no plans the empty-state view is shown.
        TestSupport.waitFor(() -> a.findViewById(R.id.ll_drug_empty).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_add_drug_record).performClick();
        View add = current(a);
        // Saving before a drug is chosen shows a toast and saves nothing.
        add.findViewById(R.id.tv_title_right_text).performClick();
        assertEquals("请选择药品", ShadowToast.getTextOfLatestToast());

        // a name typed in the chooser's list header
        add.findViewById(R.id.rl_drug_add_choose).performClick();
        DrugChooseContentActivity chooser = open(DrugChooseContentActivity.class, shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) chooser.findViewById(R.id.et_head_put_drug)).setText("自配中药");
        // The header's commit finishes the chooser with the typed name.
        chooser.findViewById(R.id.tv_put_drug_commit).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals("自配中药", text(add, R.id.tv_deug_choose_name));

        ((EditText) add.findViewById(R.id.et_drug_change_num)).setText("2");
        // Two taps add two time rows. The first keeps its default 08:00, and the second row's time
        // is then set through the picker.
        add.findViewById(R.id.rl_drug_add_clock).performClick();
        add.findViewById(R.id.rl_drug_add_clock).performClick();
        add.findViewById(R.id.rl_drug_delete_clock_two).performClick();
        pickTime(13, 30);
        assertEquals("13:30", text(add, R.id.tv_drug_delete_clock_tv_two));
        // Unticking this box makes day index 6 inactive while day 5 stays active.
        add.findViewById(R.id.cb_drug_week_seven).performClick();
        ((EditText) add.findViewById(R.id.et_drug_add_comment)).setText("饭后");
        add.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(() -> plansOf(userId).size() == 1);

        JsonObject p = plansOf(userId).get(0);
        assertEquals("自配中药", p.get("DrugTradeName").getAsString());
        // A typed name has no drug behind it, so DrugId is 0.
        assertEquals(0, p.get("DrugId").getAsInt());
        assertEquals(2, p.get("Dosage").getAsInt());
        assertEquals(1, p.get("Remind").getAsInt());
        assertEquals("饭后", p.get("Memo").getAsString());
        assertEquals(Util.getCurrentTimeYYYYMMDD() + " 00:00:00", p.get("StartDate").getAsString());
        JsonArray times = p.getAsJsonArray("UserDrugTime");
        assertEquals(2, times.size());
        assertEquals("08:00", times.get(0).getAsJsonObject().get("Time").getAsString());
        assertEquals("13:30", times.get(1).getAsJsonObject().get("Time").getAsString());
        JsonArray days = p.getAsJsonArray("UserDrugDay");
        assertEquals(1, days.get(5).getAsJsonObject().get("IsActive").getAsInt());
        assertEquals(0, days.get(6).getAsJsonObject().get("IsActive").getAsInt());
        // The list view can be absent while the add page is shown, so the wait checks for null
        // before counting rows.
        TestSupport.waitFor(() -> list(a) != null && list(a).getAdapter().getCount() == 1);
        assertEquals("2", text(row(a, 0), R.id.tv_item_drug_num));
    }

    @Test
    public void editsStopsAndDeletesAPlan() {
        int id = savePlan(userId, 1, "二甲双胍片", 1.5f, 1, "08:00", "20:00");
        // The evening time row's Id, kept to check that an edit keeps existing time rows.
        int evening = plan(id).getAsJsonArray("UserDrugTime").get(1).getAsJsonObject().get("Id").getAsInt();
        final DrugActivity a = open(DrugActivity.class, null);
        TestSupport.waitFor(() -> list(a).getAdapter().getCount() == 1);

        // Tapping the row opens the edit page, whose fields fill in once the plan's details
        // arrive.
        list(a).performItemClick(null, 0, 0);
        final View edit = current(a);
        TestSupport.waitFor(() -> text(edit, R.id.tv_deug_choose_name).equals("二甲双胍片"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_drug_bottom_stop_and_delete).getVisibility());
        assertEquals("1.5", text(edit, R.id.et_drug_change_num));
        assertEquals("片", text(edit, R.id.tv_deug_units));
        assertEquals("20:00", text(edit, R.id.tv_drug_delete_clock_tv_two));
        assertEquals(View.GONE, edit.findViewById(R.id.rl_drug_delete_clock_three).getVisibility());
        ((EditText) edit.findViewById(R.id.et_drug_change_num)).setText("2");
        // Removes the 08:00 time. The saved plan keeps only the 20:00 row, with its original Id.
        edit.findViewById(R.id.iv_drug_delete_clock).performClick();
        edit.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(() -> plan(id).get("Dosage").getAsInt() == 2);
        JsonArray times = plan(id).getAsJsonArray("UserDrugTime");
        assertEquals(1, times.size());
        assertEquals(evening, times.get(0).getAsJsonObject().get("Id").getAsInt());
        assertEquals("20:00", times.get(0).getAsJsonObject().get("Time").getAsString());

        // stop
        TestSupport.waitFor(() -> list(a) != null && text(row(a, 0), R.id.tv_item_drug_num).equals("2 片"));
        list(a).performItemClick(null, 0, 0);
        final View stop = current(a);
        // The stop and delete buttons appear only once the page has loaded the plan.
        TestSupport.waitFor(() -> stop.findViewById(R.id.ll_drug_bottom_stop_and_delete).getVisibility() == View.VISIBLE);
        stop.findViewById(R.id.bt_drug_stop).performClick();
        // Stopping sets IsActive to 0 and the end date to today, shows a toast, and the list row
        // turns to the dates label.
        TestSupport.waitFor(() -> plan(id).get("IsActive").getAsInt() == 0);
        assertEquals(Util.getCurrentTimeYYYYMMDD(), plan(id).get("EndDate").getAsString().substring(0, 10));
        TestSupport.waitFor(() -> "用药已停止".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> list(a) != null && text(row(a, 0), R.id.tv_item_drug_date_label).equals("用药起止日期："));

        // delete, after confirming
        list(a).performItemClick(null, 0, 0);
        final View delete = current(a);
        TestSupport.waitFor(() -> delete.findViewById(R.id.ll_drug_bottom_stop_and_delete).getVisibility() == View.VISIBLE);
        // A stopped plan hides its stop button, leaving only delete.
        assertEquals(View.GONE, delete.findViewById(R.id.bt_drug_stop).getVisibility());
        delete.findViewById(R.id.bt_small_drug_delete).performClick();
        // Delete asks first; the dialog's confirm removes the plan from the store, and the empty
        // state returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_login).performClick();
        TestSupport.waitFor(() -> plan(id) == null);
        TestSupport.waitFor(() -> a.findViewById(R.id.ll_drug_empty) != null
                && a.findViewById(R.id.ll_drug_empty).getVisibility() == View.VISIBLE);
    }

    /** Back while the stop is pending: its reply no longer reaches the closed plan page. */
    @Test
    public void leavingAPlanWhileItsStopIsPending() {
        savePlan(userId, 1, "二甲双胍片", 1, 1, "08:00");
        final DrugActivity a = open(DrugActivity.class, null);
        TestSupport.waitFor(() -> list(a).getAdapter().getCount() == 1);
        list(a).performItemClick(null, 0, 0);
        final View stop = current(a);
        TestSupport.waitFor(() -> stop.findViewById(R.id.ll_drug_bottom_stop_and_delete).getVisibility() == View.VISIBLE);
        // Holding the store's monitor keeps the backend from answering the stop until back has
        // already left the plan page.
        synchronized (TestSupport.backend().store) {
            stop.findViewById(R.id.bt_drug_stop).performClick();
            a.onBackPressed();
        }
        // Lets the delayed reply be handled after the lock is released, so the assertion sees the
        // page as it is after that reply.
        TestSupport.settle();
        assertTrue(current(a).findViewById(R.id.lv_drug_user_info) != null);
    }

    /** Deleting a middle time row and adding one keeps each row's time with its row (DrugAddFragment:318-353). */
    @Test
    public void timesStayInStepWithTheirRows() {
        final DrugActivity a = open(DrugActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.iv_title_right_img).performClick();
        View add = current(a);
        // Three taps make three time rows.
        for (int i = 0; i < 3; i++) {
            add.findViewById(R.id.rl_drug_add_clock).performClick();
        }
        // Removes the second row, and the next add shows a second row again.
        add.findViewById(R.id.iv_drug_delete_clock_two).performClick();
        add.findViewById(R.id.rl_drug_add_clock).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_drug_delete_clock_two).getVisibility());
        add.findViewById(R.id.rl_drug_delete_clock_three).performClick();
        pickTime(19, 0);
        // The second row shows 12:00, and the third shows the 19:00 just picked.
        assertEquals("12:00", text(add, R.id.tv_drug_delete_clock_tv_two));
        assertEquals("19:00", text(add, R.id.tv_drug_delete_clock_three));

        TextView name = (TextView) add.findViewById(R.id.tv_deug_choose_name);
        // The name is set directly on the view without going through the chooser.
        name.setText("二甲双胍片");
        ((EditText) add.findViewById(R.id.et_drug_change_num)).setText("1");
        add.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(() -> plansOf(userId).size() == 1);
        JsonArray times = plansOf(userId).get(0).getAsJsonArray("UserDrugTime");
        // The saved times follow the rows' order: 08:00, 12:00, 19:00.
        assertEquals(3, times.size());
        assertEquals("08:00", times.get(0).getAsJsonObject().get("Time").getAsString());
        assertEquals("12:00", times.get(1).getAsJsonObject().get("Time").getAsString());
        assertEquals("19:00", times.get(2).getAsJsonObject().get("Time").getAsString());
    }
}
