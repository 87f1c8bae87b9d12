/*
 * Runs DbUtils queries, ordering, paging and deletes against a database opened through the app
 * before each test. The first test fills blood-sugar rows for three users over two days and checks
 * filters, sorted results, per-user lowest and highest Id, and deletion. The second test fills
 * twelve diet days for one user and pages backwards through them ten at a time, then reads and
 * deletes the items of chosen days.
 */
package com.obrinor.tangmeng.util;

import com.obrinor.tangmeng.app.BaseApp;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;
import com.obrinor.tangmeng.util.pojo.DietData;
import com.obrinor.tangmeng.util.pojo.DietItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CoreDbUtilsTest {

    @Before
    public void openDb() {
        DbUtils.createDb(BaseApp.GetMe());
    }

    /**
     * Inserts one reading with an explicit Id, so the Id checks below know the values in advance.
     */
    private static void sugar(int userId, int id, String date, String time, int timePoint) {
        BloodSugarData data = new BloodSugarData(userId);
        data.setId(id);
        data.setDateTime(date);
        data.setTime(time);
        data.setTimePoint(timePoint);
        DbUtils.insert(data);
    }

    @Test
    public void sugarsByUserAndDateInTimeOrderAndMinMaxIdPerUser() {
        // User 7 gets three readings on one day, inserted out of time order, plus one on the day
        // before; user 8 shares the day with Ids 1 and 99.
        sugar(7, 30, "2016-05-01", "21:10", 7);
        sugar(7, 5, "2016-05-01", "07:05", 1);
        sugar(7, 12, "2016-05-01", "09:30", 2);
        sugar(7, 40, "2016-04-30", "08:00", 1);
        sugar(8, 1, "2016-05-01", "08:00", 1);
        sugar(8, 99, "2016-05-01", "10:00", 2);

        // Column names and value arrays pair up by position. Sorting by Time with false is
        // expected to return ascending times: 07:05 first and 21:10 last.
        List<BloodSugarData> day = DbUtils.getQueryByWhere(BloodSugarData.class, new String[]{"UserId", "DateTime"},
                Arrays.asList(new String[]{"7"}, new String[]{"2016-05-01"}), "Time", false);
        assertEquals(3, day.size());
        assertEquals("07:05", day.get(0).getTime());
        assertEquals("21:10", day.get(2).getTime());
        // Only one row has user 7, that day and time point 2, and its Id is 12.
        assertEquals(12, DbUtils.getQueryByWhere(BloodSugarData.class, new String[]{"UserId", "DateTime", "TimePoint"},
                Arrays.asList(new String[]{"7"}, new String[]{"2016-05-01"}, new String[]{"2"})).get(0).getId());

        // The lowest and highest Id for user 7 are checked across both days, 5 and 40, so the date
        // plays no part. User 8's Ids 1 and 99 are not counted.
        List<BloodSugarData> minMax = DbUtils.getRecordsWithMinAndMaxId(BloodSugarData.class, 7);
        assertEquals(5, minMax.get(0).getId());
        assertEquals(40, minMax.get(1).getId());
        // A user with no rows still gets a two-element list, holding two nulls.
        List<BloodSugarData> none = DbUtils.getRecordsWithMinAndMaxId(BloodSugarData.class, 9);
        assertEquals(2, none.size());
        assertNull(none.get(0));
        assertNull(none.get(1));

        // Deleting Id 12 removes only that row, leaving 3 of user 7's 4 readings.
        DbUtils.deleteWhere(BloodSugarData.class, "Id", new String[]{"12"});
        assertEquals(0, DbUtils.getQueryByWhere(BloodSugarData.class, "Id", new String[]{"12"}).size());
        assertEquals(3, DbUtils.getQueryByWhere(BloodSugarData.class, "UserId", new String[]{"7"}).size());
    }

    @Test
    public void dietDaysPageByTenBackwardsAndItemsOfThoseDays() {
        // Each of the twelve days gets one diet row and one item row for user 7.
        for (int day = 1; day <= 12; day++) {
            DietData diet = new DietData();
            diet.setUserId(7);
            diet.setDate(String.format("2016-05-%02d", day));
            DbUtils.insert(diet);
            DietItemData item = new DietItemData();
            item.setUserId(7);
            item.setDate(diet.getDate());
            DbUtils.insert(item);
        }
        // A later day belonging to user 8 must not show up in user 7's pages.
        DietData other = new DietData();
        other.setUserId(8);
        other.setDate("2016-05-20");
        DbUtils.insert(other);

        // A null cursor returns the ten newest days, newest first: day 12 down to day 3.
        List<DietData> page = DbUtils.getTop10DietDate(7, null);
        assertEquals(10, page.size());
        assertEquals("2016-05-12", page.get(0).getDate());
        assertEquals("2016-05-03", page.get(9).getDate());
        // Passing the oldest date of the previous page returns only days before it, here day 2 and
        // day 1.
        page = DbUtils.getTop10DietDate(7, page.get(9).getDate());
        assertEquals(2, page.size());
        assertEquals("2016-05-02", page.get(0).getDate());

        // Items of the two listed days only, one item each.
        List<DietItemData> items = DbUtils.getDietItems(7, new String[]{"2016-05-02", "2016-05-03"});
        assertEquals(2, items.size());
        // Deleting by Sid removes just that item.
        DbUtils.deleteWhere(DietItemData.class, "Sid", new String[]{String.valueOf(items.get(0).getSid())});
        assertEquals(1, DbUtils.getDietItems(7, new String[]{"2016-05-02", "2016-05-03"}).size());
    }
}
