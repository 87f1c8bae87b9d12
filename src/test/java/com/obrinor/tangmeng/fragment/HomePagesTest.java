/*
 * Robolectric tests of MainActivity's home page: the centre ring with today's latest reading,
 * yesterday's score from the backend with its per-day and per-user cache, the measure button that
 * opens the record screen, and the function buttons. Each test starts the activity through
 * start(), which keeps the controller in main. The test then changes local or backend data, or the
 * login state, and calls comeBack() to replay the lifecycle so the page refreshes. The helpers
 * view, text and ring all read from that one controller, so start() must run before any of them.
 */
package com.obrinor.tangmeng.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.activity.DietActivity;
import com.obrinor.tangmeng.activity.DrugActivity;
import com.obrinor.tangmeng.activity.LoreActivity;
import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.activity.MyInfoLogActivity;
import com.obrinor.tangmeng.activity.MySugarTargetActivity;
import com.obrinor.tangmeng.activity.RecordBloodSugarActivity;
import com.obrinor.tangmeng.activity.SportStepCountActivity;
import com.obrinor.tangmeng.bean.HomePageGradeInfo;
import com.obrinor.tangmeng.server.Backend;
import com.obrinor.tangmeng.ui.HomeGradeDialogFragment;
import com.obrinor.tangmeng.util.ConstantsParams;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    /**
     * Controller set by start() and used by every view helper and by comeBack().
     */
    private ActivityController<MainActivity> main;

    private SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private ActivityController<MainActivity> start() {
        // Called for its effect only, before the activity is set up; its return value is dropped.
        TestSupport.backend();
        return main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void comeBack() {
        // Runs the activity from resumed through stopped and back, so any refresh done on start or
        // resume runs again against the current data.
        main.pause().stop().restart().start().resume();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) main.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The resource id the centre image's drawable was created from; the level colour is read from
     * this.
     */
    private int ring() {
        return shadowOf(((ImageView) view(R.id.iv_home_center_bg)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Writes the reading to the local database and returns it, so a test can change its level and
     * update it in place.
     */
    private static BloodSugarData reading(int userId, String date, String time, int timePoint, double value, int level) {
        BloodSugarData d = new BloodSugarData(userId);
        d.setDateTime(date);
        d.setTime(time);
        d.setTimePoint(timePoint);
        d.setValue(value);
        d.setLevel(level);
        DbUtils.insert(d);
        return d;
    }

    /**
     * Adds a backend row whose DateTime carries a midnight time part. Memo and Level are left out.
     */
    private static void serverReading(int userId, String date, int timePoint, double value) {
        JsonObject r = new JsonObject();
        r.addProperty("UserId", userId);
        r.addProperty("DateTime", date + "T00:00:00");
        r.addProperty("Time", "08:00");
        r.addProperty("TimePoint", timePoint);
        r.addProperty("Value", value);
        TestSupport.backend().store.table("BloodSugar").insert(r);
    }

    @Test
    public void showsTodaysLatestReadingInItsLevelColourOrAPlus() {
        int userId = TestSupport.loginUser("13900000101", "123456");
        start();
        // With no reading today, the plus is shown instead of a number, and the label is the
        // current time point's name.
        assertEquals(View.VISIBLE, view(R.id.iv_home_center_add).getVisibility());
        assertEquals(View.GONE, view(R.id.home_iv_add_show_num).getVisibility());
        assertEquals(ConstantsParams.BloodSugarTimePoints.get(Util.getCurrentTimePointInt()), text(R.id.tv_home_center_time));
        assertEquals(R.drawable.home_circle_blue, ring());

        String today = Util.getCurrentTimeYYYYMMDD();
        // The latest of today's readings for this user: yesterday's 23:00 and the other user's
        // 22:00 are later in the day but must be ignored.
        BloodSugarData latest = reading(userId, today, "09:30", 2, 6.5, 1);
        reading(userId, today, "07:00", 1, 5.0, 2);
        reading(userId, Util.dayOfBeforeDay(today, 1), "23:00", 7, 12.0, 3);
        reading(userId + 1, today, "22:00", 7, 3.0, 1);
        // Pairs of level and expected ring: 1 is yellow, 3 is red, and both 2 and 0 are blue.
        int[][] colours = {{1, R.drawable.home_circle_yellow}, {3, R.drawable.home_circle_red},
                {2, R.drawable.home_circle_blue}, {0, R.drawable.home_circle_blue}};
        for (int[] c : colours) {
            latest.setLevel(c[0]);
            DbUtils.update(latest);
            comeBack();
            assertEquals("6.5", text(R.id.home_iv_add_show_num));
            assertEquals("早餐后", text(R.id.tv_home_center_time));
            assertEquals(View.GONE, view(R.id.iv_home_center_add).getVisibility());
            assertEquals("level " + c[0], c[1], ring());
        }

        // After logout the page falls back to the plus and shows "--" for the score.
        sp().removeUser();
        comeBack();
        assertEquals(View.VISIBLE, view(R.id.iv_home_center_add).getVisibility());
        assertEquals("--", text(R.id.tv_home_grade));
    }

    @Test
    public void yesterdaysScoreFromTheBackendAndItsExplanation() {
        int userId = TestSupport.loginUser("13900000102", "123456");
        String yesterday = Util.dayOfBeforeDay(Util.getCurrentTimeYYYYMMDD(), 1);
        // Yesterday's readings for this user: 2 in range, 1 high and 1 low. The expected 50
        // matches the in-range share, 2 of 4.
        serverReading(userId, yesterday, 1, 5.0);   // 空腹 4.4-6.1: 达标
        serverReading(userId, yesterday, 2, 7.5);   // 早餐后 4.4-7.8: 达标
        serverReading(userId, yesterday, 3, 7.0);   // 午餐前: 偏高
        serverReading(userId, yesterday, 6, 3.9);   // 晚餐后: 偏低
        // Today's reading and the other user's reading must not count toward yesterday's score.
        serverReading(userId, Util.getCurrentTimeYYYYMMDD(), 1, 9.0);
        serverReading(userId + 1, yesterday, 1, 9.0);
        start();
        TestSupport.waitFor(() -> "50".equals(text(R.id.tv_home_grade)));

        view(R.id.rl_show_card).performClick();
        // Runs the pending fragment transaction so the score dialog exists before the search for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        HomeGradeDialogFragment dialog = null;
        for (android.support.v4.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeGradeDialogFragment) {
                dialog = (HomeGradeDialogFragment) f;
            }
        }
        View card = dialog.getView();
        assertEquals("昨天测量血糖4次，达标2次，偏高1次，偏低1次。",
                ((TextView) card.findViewById(R.id.tv_home_grade_content)).getText().toString());
        assertEquals("亡羊补牢，犹未为晚。", ((TextView) card.findViewById(R.id.tv_home_grade_proverb)).getText().toString());
        card.findViewById(R.id.iv_home_grade_close).performClick();
        // Lets the dismissal finish before checking that the fragment is removed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theScoreIsCachedForTheDayAndTheUser() {
        int first = TestSupport.loginUser("13900000103", "123456");
        String yesterday = Util.dayOfBeforeDay(Util.getCurrentTimeYYYYMMDD(), 1);
        serverReading(first, yesterday, 1, 5.0);
        start();
        // A single in-range reading gives 100, and the result is saved under "yesterdaySugarScore"
        // along with the user id.
        TestSupport.waitFor(() -> "100".equals(text(R.id.tv_home_grade)));
        HomePageGradeInfo.DataBean cached = (HomePageGradeInfo.DataBean) sp().read("yesterdaySugarScore");
        assertEquals(first, cached.getUserId());

        // the same day and user: no new request, although the backend would now answer 0
        TestSupport.backend().store.table("BloodSugar").rows.removeIf(r -> r.get("UserId").getAsInt() == first);
        comeBack();
        // Waits 500 ms, long enough for a request's answer to have arrived had one gone out.
        long end = System.currentTimeMillis() + 500;   // time for an answer, if a request had gone out
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("100", text(R.id.tv_home_grade));

        // a cache of an earlier day is asked again
        cached.setNowDate(yesterday + "T08:00:00");
        sp().save("yesterdaySugarScore", cached);
        comeBack();
        TestSupport.waitFor(() -> "0".equals(text(R.id.tv_home_grade)));

        // another user does not get the first one's score
        int second = TestSupport.loginUser("13900000104", "123456");
        // One high and one in-range reading in the same slot give 50.
        serverReading(second, yesterday, 1, 9.0);
        serverReading(second, yesterday, 1, 5.0);
        comeBack();
        TestSupport.waitFor(() -> "50".equals(text(R.id.tv_home_grade)));

        // an error code shows "--"
        TestSupport.backend().store.table("User").remove(second);
        sp().remove("yesterdaySugarScore");
        comeBack();
        TestSupport.waitFor(() -> "--".equals(text(R.id.tv_home_grade)));
    }

    @Test
    public void recordsTheCurrentTimePointAndShowsItAfterSaving() {
        int userId = TestSupport.loginUser("13900000105", "123456");
        start();
        // The measure area starts the record screen for the current user and time point, with id 0
        // for a new reading.
        view(R.id.rl_home_center_measure_cilck).performClick();
        Intent record = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RecordBloodSugarActivity.class.getName(), record.getComponent().getClassName());
        BloodSugarData data = (BloodSugarData) record.getSerializableExtra("data");
        assertEquals(userId, data.getUserId());
        assertEquals(Util.getCurrentTimePointInt(), data.getTimePoint());
        assertEquals(0, data.getId());

        RecordBloodSugarActivity screen = Robolectric.buildActivity(RecordBloodSugarActivity.class, record).setup().get();
        // Saving at once stores the default 7.0, which the home page shows on coming back.
        screen.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(screen::isFinishing);
        comeBack();
        assertEquals("7.0", text(R.id.home_iv_add_show_num));

        view(R.id.rl_home_center_measure_cilck).performClick();
        BloodSugarData again = (BloodSugarData) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("data");
        // Now that the slot has a saved reading, the next measure tap hands it over by its id
        // instead of creating a new one.
        assertTrue(again.getId() > 0);
    }

    @Test
    public void theButtonsOpenEveryAreaAndAreClearedOnComingBack() {
        start();
        // Logged out, the drug button opens a dialog and starts nothing.
        view(R.id.bt_home_drug).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        TestSupport.loginUser("13900000106", "123456");
        Object[][] buttons = {{R.id.bt_home_diet, DietActivity.class}, {R.id.bt_home_lore, LoreActivity.class},
                {R.id.bt_home_sport, SportStepCountActivity.class}, {R.id.bt_home_drug, DrugActivity.class},
                {R.id.iv_home_top_target, MySugarTargetActivity.class}, {R.id.iv_home_top_history, MyInfoLogActivity.class}};
        for (Object[] b : buttons) {
            view((Integer) b[0]).performClick();
            assertEquals(((Class<?>) b[1]).getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
        RadioGroup functions = view(R.id.rg_home_funtion_rg);
        // The last clicked radio button, drug, stays checked until the page comes back. The page
        // then clears it, leaving -1.
        assertEquals(R.id.bt_home_drug, functions.getCheckedRadioButtonId());
        comeBack();
        assertEquals(-1, functions.getCheckedRadioButtonId());
    }
}
