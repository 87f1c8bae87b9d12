/*
 * Exercises DietUtil's cart: items added for a day are written to the database once, with one diet
 * row per user and day. Each added food's use count goes up, and deleting items counts it back
 * down without going below zero. The tests also check that a day's energy target is fixed by its
 * first save, with only today's row following an energy report, and check the split of a day's
 * energy across meals. The cart is static, so it is cleared before each test.
 */
package com.obrinor.tangmeng.util;

import com.obrinor.tangmeng.DietTestSupport;
import com.obrinor.tangmeng.bean.DayDietInfo;
import com.obrinor.tangmeng.bean.EnergyReportInfo;
import com.obrinor.tangmeng.bean.FoodDetailInfo;
import com.obrinor.tangmeng.util.pojo.DietData;
import com.obrinor.tangmeng.util.pojo.DietItemData;
import com.obrinor.tangmeng.util.pojo.FoodData;
import com.obrinor.tangmeng.util.pojo.FoodUnitData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DietUtilRulesTest {

    private static final String DAY = "2020-05-01";

    @Before
    public void setUp() {
        // DietItemCart is shared static state; clearing it keeps items from one test out of the
        // next.
        DietUtil.clearDietCart();
    }

    /**
     * Builds a food detail with the given id and a single gram unit whose value is 1.
     */
    private static FoodDetailInfo.DataBean food(int id) {
        FoodDetailInfo.DataBean food = new FoodDetailInfo.DataBean();
        food.setId(id);
        FoodDetailInfo.DataBean.NewFoodUnitBean gram = new FoodDetailInfo.DataBean.NewFoodUnitBean();
        gram.setUnitName("克");
        gram.setUnitValue(1);
        food.getNewFoodUnit().add(gram);
        return food;
    }

    /**
     * Every cart item uses diet type 2 and value 100; only the user, day, food and energy vary.
     */
    private static void addToCart(int userId, String date, int foodId, double rl) {
        DayDietInfo.DataBean.MealBean.DietItemsBean item = new DayDietInfo.DataBean.MealBean.DietItemsBean();
        item.setDateTime(date);
        item.setDietType(2);
        item.setNewFoodId(foodId);
        item.setValue(100);
        item.setRl(rl);
        DietUtil.saveDietItemToCard(userId, item, food(foodId));
    }

    @Test
    public void cartIsSavedOnceWithUseCountsAndDeleteCountsDownToZero() {
        // The second argument is the energy target the saves below are expected to store for the
        // day (2000 here).
        DietTestSupport.login(801, 2000, 1);
        addToCart(801, DAY, 8011, 116);
        addToCart(801, DAY, 8011, 58);
        // Adding the same food twice keeps two separate cart entries.
        assertEquals(2, DietUtil.DietItemCart.size());

        // Saving empties the cart and writes one diet row for the day plus both items.
        DietUtil.saveCardToDb(RuntimeEnvironment.getApplication());
        assertEquals(0, DietUtil.DietItemCart.size());
        assertEquals(1, DietTestSupport.byUserAndDate(DietData.class, 801, DAY).size());
        List<DietItemData> items = DietTestSupport.byUserAndDate(DietItemData.class, 801, DAY);
        assertEquals(2, items.size());
        FoodData food = DbUtils.getQueryByWhere(FoodData.class, "Id", new String[]{"8011"}).get(0);
        // The food row counts both uses, but its single unit is stored once.
        assertEquals(2, food.getUseCount());
        assertEquals(1, DbUtils.getQueryByWhere(FoodUnitData.class, "FoodId", new String[]{"8011"}).size());

        for (DietItemData item : items) {
            DietUtil.deleteDietItem(item.getSid(), 8011);
        }
        // Deleting an already deleted item leaves the use count at 0 instead of taking it below
        // zero.
        DietUtil.deleteDietItem(items.get(0).getSid(), 8011);
        assertEquals(0, DietTestSupport.byUserAndDate(DietItemData.class, 801, DAY).size());
        assertEquals(0, DbUtils.getQueryByWhere(FoodData.class, "Id", new String[]{"8011"}).get(0).getUseCount());
    }

    @Test
    public void dayTargetsAreFrozenByTheFirstSaveAndOnlyTodayFollowsTheReport() {
        DietTestSupport.login(802, 2000, 1);
        String today = Util.getCurrentTimeYYYYMMDD();
        // A past day and today are each saved under the 2000 target before the target changes.
        addToCart(802, DAY, 8021, 116);
        DietUtil.saveCardToDb(RuntimeEnvironment.getApplication());
        addToCart(802, today, 8021, 116);
        DietUtil.saveCardToDb(RuntimeEnvironment.getApplication());

        DietTestSupport.login(802, 1500, 1);
        // Saving again to the past day under the new 1500 target keeps the single row and its
        // original 2000.
        addToCart(802, DAY, 8021, 50);
        DietUtil.saveCardToDb(RuntimeEnvironment.getApplication());
        EnergyReportInfo.DataBean report = new EnergyReportInfo.DataBean();
        report.setTotalRl(1500);
        // The report moves only today's row to the report's total of 1500.
        DietUtil.updateTodayDiet(report, 802);

        List<DietData> past = DietTestSupport.byUserAndDate(DietData.class, 802, DAY);
        assertEquals(1, past.size());
        assertEquals(2000, past.get(0).getTotalRl(), 0.001);
        assertEquals(1500, DietTestSupport.byUserAndDate(DietData.class, 802, today).get(0).getTotalRl(), 0.001);
    }

    @Test
    public void splitEnergyGivesTheMealsTwentyFortyForty() {
        EnergyReportInfo.DataBean report = new EnergyReportInfo.DataBean();
        report.setTotalRl(1950);
        report.setTotalTshhw(292.5);
        report.setTotalZf(54.2);
        report.setTotalDbz(73.1);
        // Meal 1 gets 20 percent and meal 2 gets 40 percent, rounded to one decimal. Energy of
        // 1950 gives 390 and 780, and 292.5 gives 58.5. Fat of 54.2 gives 10.84, stored as 10.8,
        // and protein of 73.1 gives 29.24, stored as 29.2.
        DietUtil.SplitEnergy(report);
        assertEquals(390, report.getRl1(), 0.001);
        assertEquals(780, report.getRl2(), 0.001);
        assertEquals(58.5, report.getTshhw1(), 0.001);
        assertEquals(10.8, report.getZf1(), 0.001);
        assertEquals(29.2, report.getDbz2(), 0.001);
    }
}
