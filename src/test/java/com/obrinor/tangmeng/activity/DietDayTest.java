/*
 * Checks the diet day screen built from local rows: each meal page's labels, item lists and
 * progress circles, switching to a past date through the calendar, sharing a screenshot, and
 * editing and deleting an eaten item. startDay seeds user 701 with a 2000 kcal target, three items
 * today and one on the first of last month. It then builds DietActivity and idles the main looper
 * so the pages load. Helpers find a meal page by its dietTimePoint argument and read texts and
 * list sizes from it.
 */
package com.obrinor.tangmeng.activity;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.tangmeng.DietTestSupport;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.fragment.DietCanEatFragment;
import com.obrinor.tangmeng.ui.RoundFood;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.DietItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DietDayTest {

    /** The first day of last month, picked in the calendar. */
    private static final String PAST;

    static {
        // Goes one month back, then to day 1; Calendar carries the year, so a January run picks
        // the first of December of the year before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        PAST = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    private static View page(DietActivity activity, int dietTimePoint) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // In these tests dietTimePoint 1, 2 and 3 are the breakfast, lunch and dinner pages.
            if (f instanceof DietCanEatFragment && f.getArguments().getInt("dietTimePoint") == dietTimePoint) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + dietTimePoint);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int rows(View page, int id) {
        return ((ListView) page.findViewById(id)).getAdapter().getCount();
    }

    private DietActivity startDay() {
        // Only makes sure the backend is running; the edit test's dialog asks it for food.
        TestSupport.backend();
        String today = Util.getCurrentTimeYYYYMMDD();
        DietTestSupport.login(701, 2000, 1);
        DietTestSupport.day(701, today, 2000);
        DietTestSupport.item(701, today, 1, 0, 1, "米饭", 150, 174);
        DietTestSupport.item(701, today, 1, 1, 10, "苹果", 200, 106);
        DietTestSupport.item(701, today, 3, 0, 7, "鸡胸肉", 700, 931);
        DietTestSupport.day(701, PAST, 1800);
        DietTestSupport.item(701, PAST, 2, 0, 13, "鸡蛋", 60, 86);
        DietActivity activity = Robolectric.buildActivity(DietActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachMealShowsItsItemsAndWhatIsLeftOfItsTarget() {
        DietActivity activity = startDay();
        View breakfast = page(activity, 1);
        assertEquals("早餐还可以吃", text(breakfast, R.id.tv_diet_can_eat_label));
        // Breakfast's target is 400 of the 2000 kcal; eaten 174 + 106 = 280, so 120 remain.
        assertEquals("120", text(breakfast, R.id.tv_diet_can_eat_num));
        assertEquals("174", text(breakfast, R.id.tv_diet_time_point_rl));
        // The extra item's 106 kcal shows apart from the main item's 174, each in its own list.
        assertEquals("106", text(breakfast, R.id.tv_diet_add_show_num));
        assertEquals(1, rows(breakfast, R.id.lv_diet_item_list));
        assertEquals(1, rows(breakfast, R.id.mlv_extra_diet_item_list));
        // 280 of the 400 kcal breakfast; 1211 of the day's 2000.
        assertEquals(252f, ((RoundFood) breakfast.findViewById(R.id.rf_foodCircle_diet_outside)).getSweepAngle(), 0.1);
        // Sweep angles: 280 / 400 × 360 = 252 outside, 1211 / 2000 × 360 = 217.98 inside, with
        // 1211 = 174 + 106 + 931.
        assertEquals(217.98f, ((RoundFood) breakfast.findViewById(R.id.rf_foodCircle_diet_inside)).getSweepAngle(), 0.1);

        View dinner = page(activity, 3);
        assertEquals("晚餐多吃了", text(dinner, R.id.tv_diet_can_eat_label));
        // Dinner's target is 800 kcal here, so 931 eaten is 131 over and the label switches to the
        // over text.
        assertEquals("131", text(dinner, R.id.tv_diet_can_eat_num));
        assertEquals(0, rows(dinner, R.id.mlv_extra_diet_item_list));
    }

    @Test
    public void anotherDateFromTheCalendarReloadsEveryPage() {
        DietActivity activity = startDay();
        activity.findViewById(R.id.tv_title_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The calendar fragment is looked up by its literal tag.
        View calendar = activity.getSupportFragmentManager().findFragmentByTag("FragmentManager").getView();
        calendar.findViewById(R.id.tv_calendar_prev).performClick();
        GridView days = (GridView) calendar.findViewById(R.id.gv_calendar_days);
        // The loop has no break and clicks every cell equal to PAST; the grid items are date
        // strings in the same yyyy-MM-dd form.
        for (int i = 0; i < days.getCount(); i++) {
            if (PAST.equals(days.getItemAtPosition(i))) {
                days.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAST, ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        View lunch = page(activity, 2);
        assertEquals(1, rows(lunch, R.id.lv_diet_item_list));
        // On PAST the day total is 1800, lunch gets 720, and 720 − 86 = 634.
        assertEquals("634", text(lunch, R.id.tv_diet_can_eat_num));
        assertEquals(0, rows(page(activity, 1), R.id.lv_diet_item_list));
        // For the past date the recalculate row must be gone.
        assertEquals(View.GONE, lunch.findViewById(R.id.rl_recalculate_function).getVisibility());
    }

    @Test
    public void shareSavesAScreenshotAndHandsItToTheSharePanel() {
        // External storage must read as mounted before the screenshot can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DietActivity activity = startDay();
        activity.findViewById(R.id.ll_title_right_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] shots = new File(Environment.getExternalStorageDirectory(), "ScreenImages").listFiles();
        // Exactly one file is expected, so the directory must start empty in each test.
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 of the share board is the entry the toast names as WEIXIN.
        board.getListView().performItemClick(null, 2, 0);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    /** The view of the dialog a page shows, once it shows a food; else null. */
    private static View shown(Fragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            // The support fragment manager's list can hold null entries, hence the null check; a
            // dialog counts as shown only once the food name is filled.
            if (f != null && f.isAdded() && !text(f.getView(), R.id.food_add_tv_show_food_name).isEmpty()) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps the first breakfast row and returns the edit dialog's view. */
    private static View edit(DietActivity activity) {
        ListView list = (ListView) page(activity, 1).findViewById(R.id.lv_diet_item_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_diet_item).performClick();
        // Takes the manager's first fragment as the breakfast page, relying on the pages being
        // added in order.
        Fragment breakfast = activity.getSupportFragmentManager().getFragments().get(0);
        // The name fills in asynchronously, so the looper is run until a dialog shows one.
        TestSupport.waitFor(() -> shown(breakfast) != null);
        return shown(breakfast);
    }

    @Test
    public void anEatenItemIsEditedAndDeletedFromItsRow() {
        DietActivity activity = startDay();
        // 米饭 is not in the local Food table, so the dialog asks the backend for it. Grams again: 100 g.
        View dialog = edit(activity);
        dialog.findViewById(R.id.food_add_rb_unit_one).performClick();
        dialog.findViewById(R.id.food_add_iv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DietItemData saved = DbUtils.getQueryByWhere(DietItemData.class, "NewFoodName", new String[]{"米饭"}).get(0);
        assertEquals(100, saved.getValue(), 0.001);
        // Energy scales with weight: 174 × 100 / 150 = 116.
        assertEquals(116, saved.getRl(), 0.001);
        assertEquals("116", text(page(activity, 1), R.id.tv_diet_time_point_rl));

        edit(activity).findViewById(R.id.food_add_iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DbUtils.getQueryByWhere(DietItemData.class, "NewFoodName", new String[]{"米饭"}).size());
        // Deleting removes the row from the database and from the breakfast list.
        assertEquals(0, rows(page(activity, 1), R.id.lv_diet_item_list));
    }
}
