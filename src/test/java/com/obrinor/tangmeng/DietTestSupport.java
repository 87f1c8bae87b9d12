/*
 * Seeds the diet tests' state and reads it back. login saves a user with a daily energy target and
 * creates the local database, and day and item insert diet rows through DbUtils. byUserAndDate and
 * fragment find stored rows or a screen's fragment. In the tests, login comes first, so the
 * database exists before day and item insert.
 */
package com.obrinor.tangmeng;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.pojo.DietData;
import com.obrinor.tangmeng.util.pojo.DietItemData;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The diet tests' fixtures: a logged-in user with daily targets, and local diet rows. */
public class DietTestSupport {

    /**
     * Saves the user before creating the database; the tests pass hasEnergyReport as 0 or 1.
     */
    public static UserInfo.DataBean login(int id, double totalRl, int hasEnergyReport) {
        UserInfo.DataBean user = new UserInfo.DataBean();
        user.setId(id);
        user.setTotalRl(totalRl);
        user.setHasEnergyReport(hasEnergyReport);
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        DbUtils.createDb(RuntimeEnvironment.getApplication());
        return user;
    }

    public static DietData day(int userId, String date, double totalRl) {
        DietData day = new DietData();
        day.setUserId(userId);
        day.setDate(date);
        day.setTotalRl(totalRl);
        DbUtils.insert(day);
        return day;
    }

    public static DietItemData item(int userId, String date, int dietType, int isExtra, int foodId, String name, double value, double rl) {
        DietItemData item = new DietItemData();
        item.setUserId(userId);
        item.setDate(date);
        item.setDietType(dietType);
        item.setIsExtra(isExtra);
        item.setNewFoodId(foodId);
        item.setNewFoodName(name);
        // Every item is stored with the same unit name, whatever its food.
        item.setUnitName("克");
        item.setValue(value);
        item.setRl(rl);
        DbUtils.insert(item);
        return item;
    }

    public static <T> List<T> byUserAndDate(Class<T> c, int userId, String date) {
        // The column names and the value arrays pair by position: UserId with userId, Date with
        // date.
        return DbUtils.getQueryByWhere(c, new String[]{"UserId", "Date"},
                Arrays.asList(new String[]{String.valueOf(userId)}, new String[]{date}));
    }

    /** The fragment of the given class that the activity's fragment manager holds, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> c) {
        // Returns the first match in the manager's order.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        return null;
    }
}
