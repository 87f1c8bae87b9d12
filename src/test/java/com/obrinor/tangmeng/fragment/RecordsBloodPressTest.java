/*
 * Drives the blood-pressure records screen of MyHealthActivity end to end against the in-process
 * backend. Each test logs in a fresh user, opens the list fragment from the health overview, and
 * acts through clicks, ruler drags and touch gestures. It then checks both the rendered rows and
 * the BloodPressure table. openList must run before shown, child, clickChild or pullUp, because it
 * sets activity, controller and listView; row seeds the table directly and rows reads back only
 * the current user's entries. The last test checks the log page's tab count after the page is
 * covered and shown again.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.activity.MyHealthActivity;
import com.obrinor.tangmeng.activity.MyInfoLogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsBloodPressTest {

    private int userId;
    private MyHealthActivity activity;
    private ActivityController<MyHealthActivity> controller;
    /**
     * Inner list of the pull-to-refresh wrapper, set by openList and read by child, clickChild and
     * pullUp.
     */
    private ExpandableListView listView;

    @Before
    public void setUp() {
        // The random suffix lies in 1000..9998, so each test logs in as a new phone-number user
        // and starts with no records of its own.
        userId = TestSupport.loginUser("1350000" + (int) (1000 + Math.random() * 8999), "123456");
    }

    private View shown() {
        // Runs pending main-looper work first, so fragment transactions started by a click are
        // committed before the container's current fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fl_list_container);
        return f.getView();
    }

    private JsonObject row(String day, String time, int ss, int sz) {
        JsonObject r = new JsonObject();
        r.addProperty("UserId", userId);
        r.addProperty("DateTime", day);
        r.addProperty("Time", time);
        r.addProperty("ValueSS", ss);
        r.addProperty("ValueSZ", sz);
        // Inserts straight into the backend store, bypassing the app, and returns the stored row.
        return TestSupport.backend().store.table("BloodPressure").insert(r);
    }

    private List<JsonObject> rows() {
        // Only rows whose UserId matches this test's user are returned, so rows left by other
        // users in the shared store are ignored.
        return TestSupport.backend().store.table("BloodPressure").where(r -> r.get("UserId").getAsInt() == userId);
    }

    private View openList() {
        controller = Robolectric.buildActivity(MyHealthActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.rl_my_info_user_record_blood_pressure).performClick();
        View list = shown();
        listView = ((PullToRefreshExpandableListView) list.findViewById(R.id.ple_record_blood_press)).getRefreshableView();
        return list;
    }

    private String child(int group, int child, int id) {
        // Builds a fresh child view with nothing to recycle, so the text read is what the adapter
        // binds now rather than what an on-screen row last showed.
        View v = listView.getExpandableListAdapter().getChildView(group, child, false, null, listView);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks the child at that flat position of the expanded list. */
    private View clickChild(int flatPosition) {
        // Flat positions count group headers too: with the first group expanded, 0 is its header
        // and 1 its first child.
        listView.performItemClick(null, flatPosition, 0);
        return shown();
    }

    /** Scrolls to the end and drags the list up past its footer, as a finger does. */
    private void pullUp(PullToRefreshExpandableListView ptr) {
        // Lets the first page settle before jumping to the last item, so the gesture starts with
        // the list already at its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        listView.setSelection(listView.getCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        float y = ptr.getHeight() - 10;
        // The finger goes down 10 px above the bottom edge and then moves up 40 px every 20 ms for
        // ten steps. It lifts 400 px above where it started, which is a drag long enough to pull
        // past the footer.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void bloodPressureIsAddedEditedKeepingItsMemoAndDeleted() {
        View list = openList();
        // The empty view turning visible shows that the first load finished with no rows.
        TestSupport.waitFor(() -> list.findViewById(R.id.ll_blood_press_empty).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.iv_title_right_img).performClick();
        View add = shown();
        // Ten ticks on the high ruler are expected to give 130/80 for the saved row.
        RecordsHemoglobinTest.dragRuler(add.findViewById(R.id.rlw_height_blood_press_record_change), 10);
        ((EditText) add.findViewById(R.id.et_blood_press_record_content)).setText("饭后");
        String time = ((TextView) add.findViewById(R.id.tv_my_info_record_change_time)).getText().toString();
        add.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(() -> shown() == list && listView.getExpandableListAdapter().getGroupCount() == 1);
        JsonObject row = rows().get(0);
        // The time shown on the add page must split into the row's DateTime and Time, joined by
        // one space.
        assertEquals(time, row.get("DateTime").getAsString() + " " + row.get("Time").getAsString());
        assertEquals("130/80 mmHg", child(0, 0, R.id.tv_item_record_blood_press_value));
        assertEquals("饭后", child(0, 0, R.id.tv_item_record_blood_press_memo));

        // Flat position 1 is the only record, the first child of the only day.
        View edit = clickChild(1);
        assertEquals("饭后", ((EditText) edit.findViewById(R.id.et_blood_press_record_content)).getText().toString());
        RecordsHemoglobinTest.dragRuler(edit.findViewById(R.id.rlw_low_blood_press_record_change), -5);
        edit.findViewById(R.id.tv_title_right_text).performClick();
        // Five ticks down on the low ruler turn 80 into 75, while the high value stays 130.
        TestSupport.waitFor(() -> shown() == list && child(0, 0, R.id.tv_item_record_blood_press_value).equals("130/75 mmHg"));
        // The edit must update the existing row rather than add one, and it must keep the memo the
        // edit page was filled with.
        assertEquals(1, rows().size());
        assertEquals("饭后", rows().get(0).get("Memo").getAsString());

        clickChild(1).findViewById(R.id.bt_blood_press_record_change_dele).performClick();
        // Deleting goes through a confirmation dialog, and its confirm view is the one clicked
        // here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_login).performClick();
        TestSupport.waitFor(() -> shown() == list && listView.getExpandableListAdapter().getGroupCount() == 0);
        assertEquals(0, rows().size());
    }

    @Test
    public void leavingBeforeTheSaveIsAnsweredIsNoCrash() {
        View list = openList();
        TestSupport.waitFor(() -> list.findViewById(R.id.ll_blood_press_empty).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.iv_title_right_img).performClick();
        shown().findViewById(R.id.tv_title_right_text).performClick();
        // Passes when leaving the activity while the save request is still unanswered throws
        // nothing.
        TestSupport.leave(controller);
    }

    @Test
    public void recordsAreGroupedByDayAndPagedFromTheLastDay() {
        // Twelve rows over eleven days: two on the newest day, and one on each of the first ten
        // days of the previous month, valued 111/70 up to 120/70.
        row("2026-01-12", "20:00", 140, 90);
        row("2026-01-12", "08:00", 120, 80);
        for (int d = 1; d <= 10; d++) {
            row(String.format("2025-12-%02d", d), "09:00", 110 + d, 70);
        }
        View list = openList();
        PullToRefreshExpandableListView ptr = (PullToRefreshExpandableListView) list.findViewById(R.id.ple_record_blood_press);
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        // The first page brings only ten day groups, newest first, so the oldest day, 2025-12-01,
        // is left out.
        TestSupport.waitFor(() -> adapter.getGroupCount() == 10);
        assertEquals(2, adapter.getChildrenCount(0));
        // Within a day, children run from earliest to latest time, so 08:00 comes before the 20:00
        // reading of 140/90.
        assertEquals("08:00", child(0, 0, R.id.tv_item_record_blood_press_time));
        assertEquals("140/90 mmHg", child(0, 1, R.id.tv_item_record_blood_press_value));
        assertEquals(1, adapter.getChildrenCount(1));
        // Group 1 is the next older day, 2025-12-10, whose value is 110 + 10 = 120.
        assertEquals("120/70 mmHg", child(1, 0, R.id.tv_item_record_blood_press_value));

        // pulling up loads the days before the last one shown
        pullUp(ptr);
        TestSupport.waitFor(() -> adapter.getGroupCount() == 11);
        // The loaded day is appended as group 10 and arrives expanded; 2025-12-01 carries 110 + 1
        // = 111.
        assertEquals("111/70 mmHg", child(10, 0, R.id.tv_item_record_blood_press_value));
        assertEquals(true, listView.isGroupExpanded(10));
    }

    @Test
    public void theLogPageShownAgainKeepsItsSixTabs() {
        MyInfoLogActivity a = Robolectric.buildActivity(MyInfoLogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment log = a.getSupportFragmentManager().findFragmentById(R.id.fl_list_container);
        // Covers the log fragment with an empty one on the back stack and then pops it. The same
        // fragment instance is kept while its view is built again.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fl_list_container, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        a.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the tabs from the instance held before the swap checks that rebuilding its view
        // leaves exactly six tabs.
        assertEquals(6, ((TabLayout) log.getView().findViewById(R.id.tab_drug_choose)).getTabCount());
    }
}
