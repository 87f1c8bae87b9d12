/*
 * Checks SportStepCountActivity's step figures, target percentage, half-hour bar chart,
 * sport-record list, calendar day switch, target dialog, share menu, and the lifetime of its
 * main-looper polling. Today's steps come from counter values fed through
 * SportStepServiceTest.Steps; the screen shows the latest value minus the first. Past days come
 * from local DbUtils tables. Sport rows go straight into the backend store through addRecord,
 * which SportRecordTest also calls. The shown helper idles the main looper before looking up
 * fragments, because dialogs are added by transactions that commit only then.
 */
package com.obrinor.tangmeng.activity;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.service.SportStepServiceTest;
import com.obrinor.tangmeng.ui.MyListView;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.StepCurveData;
import com.obrinor.tangmeng.util.pojo.StepData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportStepCountTest {
    private int userId;
    private SportStepServiceTest.Steps steps;

    @Before
    public void setUp() {
        TestSupport.backend();
        // The suffix is 100 to 999, so each run gets an 11-digit phone not shared with earlier
        // tests.
        userId = TestSupport.loginUser("13800138" + (100 + (int) (Math.random() * 900)), "123456");
        steps = new SportStepServiceTest.Steps();
    }

    /**
     * Builds a complete non-walking row that is timed to start at 08:30 in the "常用" category, and
     * inserts it under the store's lock. It returns the inserted row, whose "Id" callers use to
     * open or remove it.
     */
    static JsonObject addRecord(int userId, String day, String name, int duration, int heat) {
        JsonObject row = new JsonObject();
        row.addProperty("ImgId", "202");
        row.addProperty("UserId", userId);
        row.addProperty("CategoryName", "常用");
        row.addProperty("SportName", name);
        row.addProperty("Duration", duration);
        row.addProperty("HeatConsumption", heat);
        row.addProperty("StartTime", "08:30");
        row.addProperty("SportDay", day);
        row.addProperty("Memo", "");
        row.addProperty("Step", 0);
        row.addProperty("IsWalk", 0);
        synchronized (TestSupport.backend().store) {
            return TestSupport.backend().store.table("SportRecord").insert(row);
        }
    }

    static String text(SportStepCountActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListAdapter list(SportStepCountActivity a) {
        return ((MyListView) a.findViewById(R.id.sport_step_count_bottom_show_list)).getAdapter();
    }

    private static List<? extends Entry> bars(SportStepCountActivity a) {
        // Reads the first data set of the step chart, which holds one bar per half-hour slot with
        // steps.
        return ((BarChart) a.findViewById(R.id.chart_sport_curve)).getData().getDataSets().get(0).getValues();
    }

    private static <T extends Fragment> T shown(SportStepCountActivity a, Class<T> c) {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first instance of the class that is still added, so a removed dialog of the
        // same class is never taken.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.isAdded()) {
                return c.cast(f);
            }
        }
        throw new AssertionError(c.getSimpleName() + " not shown");
    }

    @Test
    public void showsTodaysStepsCurveAndSportRecords() {
        steps.counter(5000);
        // Two counter readings, 5000 then 5120, show as 120 steps, the difference from the first
        // reading.
        steps.counter(5120);
        addRecord(userId, Util.getCurrentTimeYYYYMMDD(), "快走", 30, 129);
        addRecord(userId, Util.dayOfBeforeDay(Util.getCurrentTimeYYYYMMDD(), 1), "慢跑", 30, 210);

        final SportStepCountActivity a = Robolectric.buildActivity(SportStepCountActivity.class).setup().get();
        // Only today's record is listed; the one dated yesterday is left out.
        TestSupport.waitFor(() -> text(a, R.id.sport_step_count_step_tv_num).equals("120") && list(a).getCount() == 1);
        assertEquals("目标 8000", text(a, R.id.sport_step_count_step_tv_num_target));
        // The percentage is steps over the default target, to one decimal: 120 / 8000 = 1.5%.
        assertEquals("1.5%", text(a, R.id.tv_sport_step_count_top_target_scale));
        assertEquals("1 ", text(a, R.id.tv_sport_step_count_center_time));
        assertEquals("0.1 ", text(a, R.id.tv_sport_step_count_center_km));
        assertEquals("4 ", text(a, R.id.tv_sport_step_count_center_calorie));
        String slot = SportStepServiceTest.halfHourNow();
        // The bar index is hour * 2, plus 1 for a ":30" slot; for example, "09:30" gives 9 * 2 + 1
        // = 19, which the past-day test also expects.
        int index = Integer.parseInt(slot.substring(0, 2)) * 2 + (slot.endsWith("30") ? 1 : 0);
        assertEquals(1, bars(a).size());
        assertEquals(index, (int) bars(a).get(0).getX());
        assertEquals(120, (int) bars(a).get(0).getY());
        android.view.View row = list(a).getView(0, null, null);
        assertEquals("快走", ((TextView) row.findViewById(R.id.tv_step_count_bottom_step_state)).getText().toString());
        assertEquals("30 ", ((TextView) row.findViewById(R.id.tv_step_count_bottom_time)).getText().toString());
        assertEquals("129", ((TextView) row.findViewById(R.id.tv_step_count_bottom_calorie)).getText().toString());

        // 页面开着时每500毫秒取一次步数
        steps.counter(5300);
        // Idling 600 ms lets one poll run, so 5300 - 5000 shows as 300.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("300", text(a, R.id.sport_step_count_step_tv_num));
    }

    @Test
    public void anotherDayShowsItsStoredStepsAndRecords() {
        String day = Util.dayOfBeforeDay(Util.getCurrentTimeYYYYMMDD(), 3);
        // The local database must exist before StepData and StepCurveData rows are inserted for
        // the chosen past day.
        DbUtils.createDb(RuntimeEnvironment.getApplication());
        StepData data = new StepData();
        data.setRecordDate(day);
        data.setActualStep(2000);
        DbUtils.insert(data);
        StepCurveData slot = new StepCurveData();
        slot.setRecordDate(day);
        slot.setT("09:30");
        slot.setS(2000);
        DbUtils.insert(slot);
        addRecord(userId, day, "慢跑", 40, 280);
        // Today's counter gives 150 - 100 = 50, the value waited for before the day is switched.
        steps.counter(100);
        steps.counter(150);

        final SportStepCountActivity a = Robolectric.buildActivity(SportStepCountActivity.class).setup().get();
        TestSupport.waitFor(() -> text(a, R.id.sport_step_count_step_tv_num).equals("50"));
        a.findViewById(R.id.tv_title_name).performClick();
        DialogFragment calendar = shown(a, com.obrinor.tangmeng.ui.CalendarDialogFragment.class);
        GridView days = (GridView) calendar.getView().findViewById(R.id.gv_calendar_days);
        // If the day is in an earlier month than today (the first seven characters, "yyyy-MM",
        // differ), the calendar steps back one month first.
        if (!day.substring(0, 7).equals(Util.getCurrentTimeYYYYMMDD().substring(0, 7))) {
            calendar.getView().findViewById(R.id.tv_calendar_prev).performClick();
        }
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // Calendar items are date strings, so the cell for the seeded day is found by
            // equality.
            if (day.equals(days.getAdapter().getItem(i))) {
                days.performItemClick(null, i, i);
            }
        }
        TestSupport.waitFor(() -> list(a).getCount() == 1);
        assertEquals(day, text(a, R.id.tv_title_name));
        assertEquals("当日步数", text(a, R.id.tv_sport_step_label));
        assertEquals("2000", text(a, R.id.sport_step_count_step_tv_num));
        // The stored "09:30" slot lands on bar index 19, with its 2000 steps.
        assertEquals(19, (int) bars(a).get(0).getX());
        assertEquals(2000, (int) bars(a).get(0).getY());
        // 看别的日子时，今天的步数不覆盖它
        steps.counter(400);
        // 1200 ms lets more than one 500 ms poll run, and the past day's 2000 still stays.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals("2000", text(a, R.id.sport_step_count_step_tv_num));
    }

    @Test
    public void changesTheStepTargetAndThePercentage() {
        steps.counter(0);
        steps.counter(6000);
        final SportStepCountActivity a = Robolectric.buildActivity(SportStepCountActivity.class).setup().get();
        TestSupport.waitFor(() -> text(a, R.id.sport_step_count_step_tv_num).equals("6000"));
        // 6000 / 8000 gives "75.0%"; after the change, 6000 / 9000 = 66.66…, shown as "66.7%".
        assertEquals("75.0%", text(a, R.id.tv_sport_step_count_top_target_scale));

        a.findViewById(R.id.sport_step_count_step_tv_num_target).performClick();
        DialogFragment dialog = shown(a, com.obrinor.tangmeng.fragment.SportTargetNumDialogFragment.class);
        EditText num = (EditText) dialog.getView().findViewById(R.id.et_sport_target_num);
        assertEquals("8000", num.getText().toString());
        num.setText("9000");
        dialog.getView().findViewById(R.id.tv_sport_target_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("目标 9000", text(a, R.id.sport_step_count_step_tv_num_target));
        assertEquals("66.7%", text(a, R.id.tv_sport_step_count_top_target_scale));
        // The new target is also written to the stored user, not only to the screen.
        assertEquals(9000, SharedPreferencesUtil.getInstance(a).readUser().getTargetStep());
        // After confirming, the dialog is removed or on its way out.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void sharesTheSportScreen() {
        final SportStepCountActivity a = Robolectric.buildActivity(SportStepCountActivity.class).setup().get();
        a.findViewById(R.id.iv_title_right_img).performClick();
        DialogFragment more = shown(a, com.obrinor.tangmeng.ui.SportShareDialogFragment.class);
        TextView share = (TextView) more.getView().findViewById(R.id.tv_sport_share);
        assertEquals("运动分享", share.getText().toString());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share list is an AlertDialog; choosing its third item ends with the success toast
        // checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pollingStopsWhenTheScreenCloses() {
        ActivityController<SportStepCountActivity> c = Robolectric.buildActivity(SportStepCountActivity.class).setup();
        // Two seconds of idling let the polling run several times before the activity is torn
        // down.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A next-task time of zero means nothing is left scheduled on the main looper, so destroy
        // stopped the polling.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
