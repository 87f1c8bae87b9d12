/*
 * Exercises the health overview of MyHealthActivity: what it shows for the logged-in user and the
 * latest records, where each entry leads, and how the BMI label follows the stored weight. row
 * seeds records straight into the backend store. The entry checks go through opens, which clicks
 * an entry, captures the fragment in the list container and presses back, so the next entry starts
 * from the overview. The BMI checks rewrite the stored user with setWeight and resume the activity
 * so it shows the new value.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.activity.MyHealthActivity;
import com.obrinor.tangmeng.activity.MyRecordQueryCheckListActivity;
import com.obrinor.tangmeng.activity.MySugarTargetActivity;
import com.obrinor.tangmeng.app.BaseApp;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsOverviewTest {

    private int userId;

    @Before
    public void setUp() {
        // The random suffix gives each test a new user, so the seeded records are the only ones it
        // owns.
        userId = TestSupport.loginUser("1370000" + (int) (1000 + Math.random() * 8999), "123456");
    }

    /**
     * Takes alternating key and value arguments, and the backend's Gson turns each value into
     * JSON. An odd count leaves the last key without a value, and reading past the end throws.
     */
    private void row(String table, Object... kv) {
        JsonObject r = new JsonObject();
        r.addProperty("UserId", userId);
        for (int i = 0; i < kv.length; i += 2) {
            r.add((String) kv[i], com.obrinor.tangmeng.server.Backend.GSON.toJsonTree(kv[i + 1]));
        }
        TestSupport.backend().store.table(table).insert(r);
    }

    private static String text(ActivityController<MyHealthActivity> c, int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    @Test
    public void overviewShowsTheUserAndTheLatestRecordsAndOpensItsEntries() {
        // Hemoglobin shows the row with the latest date, 6.5 from 2026-01-02, over the older 7.1.
        // Blood pressure picks the latest time on the latest day, 130/85 at 08:00 on 2026-01-03,
        // over both the 07:00 reading and the older day.
        row("Hemoglobin", "Value", 7.1, "DateString", "2025-12-01");
        row("Hemoglobin", "Value", 6.5, "DateString", "2026-01-02");
        row("BloodPressure", "DateTime", "2026-01-03", "Time", "07:00", "ValueSS", 120, "ValueSZ", 80);
        row("BloodPressure", "DateTime", "2026-01-03", "Time", "08:00", "ValueSS", 130, "ValueSZ", 85);
        row("BloodPressure", "DateTime", "2025-11-03", "Time", "09:00", "ValueSS", 110, "ValueSZ", 70);
        // Two examination rows give the count "2 张".
        row("Examination", "CreateTime", "2026-01-01", "Description", "a");
        row("Examination", "CreateTime", "2026-01-02", "Description", "b");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_health).performClick();
        // Builds the health activity from the intent MainActivity started, so it opens the way a
        // click on the main screen does.
        ActivityController<MyHealthActivity> c = Robolectric.buildActivity(MyHealthActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The records load asynchronously, so waiting for the checklist count gives the loads time
        // to finish before the other fields are read.
        TestSupport.waitFor(() -> text(c, R.id.tv_my_info_record_checklist).equals("2 张"));
        assertEquals("6.5 %", text(c, R.id.tv_my_info_record_saccharify));
        assertEquals("130/85", text(c, R.id.tv_my_info_blood_press));
        assertEquals("健康档案", text(c, R.id.tv_title_name));
        assertTrue(text(c, R.id.my_info_name_record).startsWith("糖友"));
        assertEquals("I型糖尿病", text(c, R.id.tv_my_info_record_type));
        // 170 cm and 65.0 kg give 65 / 1.7² ≈ 22.49, shown to one decimal as 22.5 with the normal
        // label.
        assertEquals("170cm 65.0kg", text(c, R.id.my_info_record_tv_height));
        assertEquals("BMI 22.5 正常", text(c, R.id.tv_my_info_record_bmi));

        // Each of these four entries swaps a fragment into the list container, while the checklist
        // and target entries below start other activities instead.
        assertTrue(opens(c, R.id.rl_my_info_user_record_type) instanceof RegisterDiseaseTypeFragment);
        assertTrue(opens(c, R.id.rl_my_info_user_record_height) instanceof RegisterHeightFragment);
        assertTrue(opens(c, R.id.rl_my_info_user_record_saccharify) instanceof MyRecordHemoglobinFragment);
        assertTrue(opens(c, R.id.rl_my_info_user_record_blood_pressure) instanceof MyRecordBloodPressFragment);
        c.get().findViewById(R.id.rl_my_info_user_record_checklist).performClick();
        assertEquals(MyRecordQueryCheckListActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        c.get().findViewById(R.id.rl_my_info_user_record_target).performClick();
        assertEquals(MySugarTargetActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheDiseaseTypeIsSavedIsNoCrash() {
        ActivityController<MyHealthActivity> c = Robolectric.buildActivity(MyHealthActivity.class).setup();
        // Opens the disease-type page and submits it; leaving right away, before the save is
        // answered, must not crash.
        c.get().findViewById(R.id.rl_my_info_user_record_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.get().findViewById(R.id.bt_register_health_commit).performClick();
        TestSupport.leave(c);
    }

    /** Clicks the entry and returns the fragment it shows, then goes back. */
    private static Fragment opens(ActivityController<MyHealthActivity> c, int id) {
        c.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = c.get().getSupportFragmentManager().findFragmentById(R.id.fl_list_container);
        // Going back returns to the overview, so the next entry's view can be found by its id.
        c.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /** BMI = weight for a height of 100 cm. */
    private static void setWeight(double weight) {
        // The stored user is read, changed and saved back as a whole.
        UserInfo.DataBean user = SharedPreferencesUtil.getInstance(BaseApp.GetMe()).readUser();
        user.setHeight(100);
        user.setWeight(weight);
        SharedPreferencesUtil.getInstance(BaseApp.GetMe()).saveUser(user);
    }

    private static String bmiLabel(ActivityController<MyHealthActivity> c, double weight) {
        setWeight(weight);
        // Pausing and resuming is what the test relies on to make the activity read the stored
        // user again before the label is read.
        c.pause().resume();
        return text(c, R.id.tv_my_info_record_bmi);
    }

    @Test
    public void bmiBandsLeaveNoGapAndNoNullLabel() {
        // With weight 0 the value is 0.0 and the label is empty, leaving only a trailing space
        // after the number.
        setWeight(0);
        ActivityController<MyHealthActivity> c = Robolectric.buildActivity(MyHealthActivity.class).setup();
        assertEquals("BMI 0.0 ", text(c, R.id.tv_my_info_record_bmi));
        assertEquals("BMI 18.4 偏瘦", bmiLabel(c, 18.4));
        assertEquals("BMI 18.5 正常", bmiLabel(c, 18.5));
        // each value between the old bands follows one in another band
        assertEquals("BMI 30.0 重度肥胖", bmiLabel(c, 30));
        // 23.95 is displayed rounded to 24.0 but labelled by its own value, which is below 24, so
        // it keeps the lower band's label. 24 itself starts the next band, and 26.95 and 29.95
        // follow the same pattern at 27 and 30.
        assertEquals("BMI 24.0 正常", bmiLabel(c, 23.95));
        assertEquals("BMI 24.0 偏胖", bmiLabel(c, 24));
        // A value from another band sits between checks, so each label must come from the new
        // weight and not carry over from the previous one.
        assertEquals("BMI 18.4 偏瘦", bmiLabel(c, 18.4));
        assertEquals("BMI 27.0 偏胖", bmiLabel(c, 26.95));
        assertEquals("BMI 18.4 偏瘦", bmiLabel(c, 18.4));
        assertEquals("BMI 30.0 肥胖", bmiLabel(c, 29.95));
        assertEquals("BMI 30.0 重度肥胖", bmiLabel(c, 30));
    }
}
