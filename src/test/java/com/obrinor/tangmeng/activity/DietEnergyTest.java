/*
 * Exercises the energy flow: the nutrition wizard opened from the diet page, the report screen it
 * starts, and the screen that sets a custom daily energy. Each test makes sure the backend runs,
 * then clicks through the activities. The tests check the report kept in SharedPreferences under
 * EnergyReport, the stored user, the day's DietData row and, at the end, the backend's
 * EnergyReport table. wizard() walks every step with the defaults except a weight dragged three
 * marks, and returns the wizard activity.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.tangmeng.DietTestSupport;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.bean.EnergyReportInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.fragment.RecordsHemoglobinTest;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.DietData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DietEnergyTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Null until a report has been saved; the cast assumes the stored object is an
     * EnergyReportInfo.DataBean.
     */
    private static EnergyReportInfo.DataBean report() {
        return (EnergyReportInfo.DataBean) sp().read("EnergyReport");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The wizard as the diet page opens it, through to the report it starts. */
    private static FoodNutritionActivity wizard() {
        DietActivity diet = Robolectric.buildActivity(DietActivity.class).setup().get();
        idle();
        diet.findViewById(R.id.tv_diet_calculate_button).performClick();
        Intent intent = shadowOf(diet).getNextStartedActivity();
        // The meal passed in travels under the key braekFast.
        assertEquals("早餐", intent.getStringExtra("braekFast"));
        FoodNutritionActivity activity = Robolectric.buildActivity(FoodNutritionActivity.class, intent).setup().get();
        activity.findViewById(R.id.food_nutrition_detail_but_begin).performClick();
        idle();
        activity.findViewById(R.id.food_measure_height_next).performClick();
        idle();
        // Three marks move the weight from its starting value to the 65.3 that the first test
        // expects.
        RecordsHemoglobinTest.dragRuler(activity.findViewById(R.id.food_measure_weight_rulerwheel), 3);
        activity.findViewById(R.id.food_measure_weight_next).performClick();
        idle();
        activity.findViewById(R.id.food_measure_intensity_commit).performClick();
        idle();
        return activity;
    }

    @Test
    public void theWizardGetsTheReportWhichBecomesTheUsersTargets() {
        DietTestSupport.login(721, 1500, 0);
        String today = Util.getCurrentTimeYYYYMMDD();
        DietTestSupport.day(721, today, 1500);
        FoodNutritionActivity wizard = wizard();
        // The commit finishes the wizard and starts the report screen with height, weight and
        // intensity as extras.
        assertTrue(wizard.isFinishing());
        Intent intent = shadowOf(wizard).getNextStartedActivity();
        assertEquals(170.0, intent.getDoubleExtra("height", 0), 0.001);
        assertEquals(65.3, intent.getDoubleExtra("weight", 0), 0);
        assertEquals(1, intent.getIntExtra("intensity", -1));

        DietMeasureReportActivity reportScreen = Robolectric.buildActivity(DietMeasureReportActivity.class, intent).setup().get();
        // The report comes from the backend, so the looper is run until it lands in the
        // preferences.
        TestSupport.waitFor(() -> report() != null);
        // Standard weight 65 kg, BMI 22.5, light labour: 30 kcal a kg.
        assertTrue(text(reportScreen, R.id.tv_report_body).contains("体重 65.3公斤"));
        assertEquals(1950, report().getTotalRl(), 0.001);
        // With 1950 kcal, 15% of it is 292.5 and breakfast's 20% is 390; lunch at 40% gives the
        // 780 checked below.
        assertEquals(292.5, report().getTotalTshhw(), 0.001);
        assertEquals(390, report().getRl1(), 0.001);
        assertEquals(721, report().getUserId());
        // The report's total replaces the user's 1500 and the day row's total, and marks the user
        // as having a report.
        UserInfo.DataBean user = sp().readUser();
        assertEquals(1, user.getHasEnergyReport());
        assertEquals(1950, user.getTotalRl(), 0.001);
        DietData day = DbUtils.getQueryByWhere(DietData.class, new String[]{"UserId", "Date"},
                Arrays.asList(new String[]{"721"}, new String[]{today})).get(0);
        assertEquals(1950, day.getTotalRl(), 0.001);
        assertTrue(text(reportScreen, R.id.tv_report_total).startsWith("1950"));
        assertTrue(text(reportScreen, R.id.tv_report_meal2).startsWith("午餐 780大卡"));
    }

    @Test
    public void withoutLoginTheWizardAsksToLogIn() {
        sp().removeUser();
        FoodNutritionActivity wizard = wizard();
        // With no saved user, the commit starts nothing, so the next started intent is null.
        assertNull(shadowOf(wizard).getNextStartedActivity());
    }

    @Test
    public void theCustomEnergyIsSavedAsTheReportWhichLeadsBackToItAndIsRefreshed() {
        DietTestSupport.login(723, 1800, 1);
        DietEnergyAdjustActivity adjust = Robolectric.buildActivity(DietEnergyAdjustActivity.class).setup().get();
        ((EditText) adjust.findViewById(R.id.et_diet_adjust_rl)).setText("");
        adjust.findViewById(R.id.tv_title_right_text).performClick();
        // An empty field is refused with a toast.
        assertEquals("热量不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) adjust.findViewById(R.id.et_diet_adjust_rl)).setText("1600");
        // The second field follows the first as 15% of it: 1600 × 0.15 = 240.0, shown as a double.
        assertEquals("240.0", text(adjust, R.id.et_diet_adjust_ts));
        adjust.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(adjust::isFinishing);
        // With no report before, the new one still belongs to the user.
        assertEquals(723, report().getUserId());
        // Saving also rewrites the stored user's total.
        assertEquals(1600, sp().readUser().getTotalRl(), 0.001);

        // Built without an intent, the report screen reads the saved report: breakfast is 20% of
        // 1600 = 320.
        DietMeasureReportActivity reportScreen = Robolectric.buildActivity(DietMeasureReportActivity.class).setup().get();
        assertTrue(text(reportScreen, R.id.tv_report_meal1).startsWith("早餐 320大卡"));
        reportScreen.findViewById(R.id.tv_report_adjust).performClick();
        DietEnergyAdjustActivity again = Robolectric.buildActivity(DietEnergyAdjustActivity.class,
                shadowOf(reportScreen).getNextStartedActivity()).setup().get();
        // The adjust screen opened from the report is prefilled with the current total.
        assertEquals("1600", text(again, R.id.et_diet_adjust_rl));
        ((EditText) again.findViewById(R.id.et_diet_adjust_rl)).setText("1700");
        again.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(again::isFinishing);
        // The report screen built earlier shows 1700 without being rebuilt, so it refreshes when
        // the adjustment finishes.
        assertTrue(text(reportScreen, R.id.tv_report_total).startsWith("1700"));
        // The backend's EnergyReport row for user 723 holds the new total too.
        assertEquals(1700, TestSupport.backend().store.table("EnergyReport")
                .where(r -> r.get("UserId").getAsInt() == 723).get(0).get("TotalRl").getAsDouble(), 0.001);
    }
}
