/*
 * Keeps diet entries in memory before they are written to the local database, and maintains stored
 * day totals and food use counts. A caller fills the three static carts with saveDietItemToCard,
 * possibly several times, then calls saveCardToDb, which writes a day record, the items, foods and
 * units, and then empties the carts. clearDietCart discards the carts without saving.
 * saveDietItemToDb and deleteDietItem change single stored items directly, while updateTodayDiet
 * and SplitEnergy work on totals. The carts are static, so every caller in the process shares the
 * same pending state.
 */
package com.obrinor.tangmeng.util;

import android.content.Context;

import com.obrinor.tangmeng.bean.DayDietInfo;
import com.obrinor.tangmeng.bean.EnergyReportInfo;
import com.obrinor.tangmeng.bean.FoodDetailInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.pojo.DietData;
import com.obrinor.tangmeng.util.pojo.DietItemData;
import com.obrinor.tangmeng.util.pojo.FoodData;
import com.obrinor.tangmeng.util.pojo.FoodUnitData;

import java.util.ArrayList;
import java.util.List;

public class DietUtil {
    /**
     * Pending diet items; saveCardToDb takes the date of the first entry as the day for the whole
     * cart.
     */
    public static List<DietItemData> DietItemCart = new ArrayList<>();
    /**
     * Pending foods, one added per saveDietItemToCard call, so the same food can appear more than
     * once; saveCardToDb turns repeats into use-count increments.
     */
    public static List<FoodData> FoodCart = new ArrayList<>();
    /**
     * Pending units of the carted foods, each tagged with its food's id so saveCardToDb can look
     * up the (Id, FoodId) pair.
     */
    public static List<FoodUnitData> FoodUnitCart = new ArrayList<>();

    //清空饮食卡车缓存
    public static void clearDietCart(){
        // All three carts are emptied together so items, foods and units stay in step.
        DietItemCart.clear();
        FoodCart.clear();
        FoodUnitCart.clear();
    }

    //把饮食项及其食物、单位信息加入饮食卡车
    public static void saveDietItemToCard(int userId, DayDietInfo.DataBean.MealBean.DietItemsBean dietItemData, FoodDetailInfo.DataBean foodData) {
        // Converts the network diet item into a row owned by userId; it is only queued here, and
        // nothing reaches the database until saveCardToDb runs.
        DietItemData dbDiet = new DietItemData();
        dbDiet.setUserId(userId);
        bindDietItemData(dbDiet, dietItemData);
        DietItemCart.add(dbDiet);

        FoodData dbFood = new FoodData();
        dbFood.setId(foodData.getId());
        dbFood.setName2(foodData.getName2());
        dbFood.setUnit(foodData.getUnit());
        dbFood.setRl(foodData.getRl());
        dbFood.setTshhw(foodData.getTshhw());
        dbFood.setZf(foodData.getZf());
        dbFood.setDbz(foodData.getDbz());
        dbFood.setGI(foodData.getGI());
        dbFood.setGL(foodData.getGL());
        dbFood.setGILevel(foodData.getGILevel());
        dbFood.setGLLevel(foodData.getGLLevel());
        dbFood.setSugarLevel(foodData.getSugarLevel());
        // Every unit of the food is queued and keyed by the food's id rather than by anything on
        // the unit bean; an empty unit list queues nothing.
        for (FoodDetailInfo.DataBean.NewFoodUnitBean u : foodData.getNewFoodUnit()) {
            FoodUnitData dbUnit = new FoodUnitData();
            dbUnit.setId(u.getId());
            dbUnit.setFoodId(foodData.getId());
            dbUnit.setUnitName(u.getUnitName());
            dbUnit.setUnitValue(u.getUnitValue());
            FoodUnitCart.add(dbUnit);
        }
        FoodCart.add(dbFood);
    }

    /**
     * Writes one item straight to the database, bypassing the carts: the row is updated when an
     * item with the same Id exists and inserted otherwise, so two calls for one item leave one
     * row.
     */
    public static void saveDietItemToDb(int userId, DayDietInfo.DataBean.MealBean.DietItemsBean dietItemData) {
        DietItemData dbDiet = new DietItemData();
        dbDiet.setUserId(userId);
        bindDietItemData(dbDiet, dietItemData);
        List<DietItemData> dbDietItems = DbUtils.getQueryByWhere(DietItemData.class, "Id", new String[]{String.valueOf(dbDiet.getId())});
        if (dbDietItems.size() > 0) {
            DbUtils.update(dbDiet);
        } else {
            DbUtils.insert(dbDiet);
        }
    }

    private static void bindDietItemData(DietItemData dbDiet, DayDietInfo.DataBean.MealBean.DietItemsBean dietItemData) {
        // Keeps the first 10 characters of DateTime as the date, the same key that saveCardToDb
        // uses for the day record; a DateTime shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        dbDiet.setDate(dietItemData.getDateTime().substring(0, 10));
        dbDiet.setIsExtra(dietItemData.getIsExtra());
        dbDiet.setSId(dietItemData.getSid());
        dbDiet.setId(dietItemData.getId());
        dbDiet.setDietType(dietItemData.getDietType());
        dbDiet.setNewFoodId(dietItemData.getNewFoodId());
        dbDiet.setNewFoodUnitId(dietItemData.getNewFoodUnitId());
        dbDiet.setValue(dietItemData.getValue());
        dbDiet.setRl(dietItemData.getRl());
        dbDiet.setTshhw(dietItemData.getTshhw());
        dbDiet.setZf(dietItemData.getZf());
        dbDiet.setDbz(dietItemData.getDbz());
        dbDiet.setNewFoodName(dietItemData.getNewFoodName());
        dbDiet.setUnitName(dietItemData.getUnitName());
    }


    //把饮食卡车存入数据库
    public static void saveCardToDb(Context context) {
        // An empty cart leaves the database untouched and does not read the user.
        if(DietItemCart.size() != 0){
            UserInfo.DataBean user = SharedPreferencesUtil.getInstance(context).readUser();
            List<String[]> params = new ArrayList<>();
            params.add(new String[]{String.valueOf(user.getId())});
            // The day key comes from the first carted item only, so the cart is expected to hold
            // items of a single date.
            params.add(new String[]{DietItemCart.get(0).getDate()});
            List<DietData> dbDayDiets = DbUtils.getQueryByWhere(DietData.class, new String[]{"UserId", "Date"}, params);
            // A day record is created only when none exists for this user and date, and it is
            // seeded with the user's stored totals; an existing record keeps its values.
            if (dbDayDiets.size() == 0) {
                DietData dayDiet = new DietData();
                dayDiet.setUserId(user.getId());
                dayDiet.setDate(DietItemCart.get(0).getDate());
                dayDiet.setTotalRl(user.getTotalRl());
                dayDiet.setTotalTshhw(user.getTotalTshhw());
                dayDiet.setTotalZf(user.getTotalZf());
                dayDiet.setTotalDbz(user.getTotalDbz());
                DbUtils.insert(dayDiet);
            }

            // Unlike foods and units, items are inserted without a lookup, so saving the same item
            // twice through the cart stores it twice.
            for (DietItemData d : DietItemCart){
                DbUtils.insert(d);
            }

            for (FoodData d : FoodCart) {
                List<FoodData> dbFoods = DbUtils.getQueryByWhere(FoodData.class, "Id", new String[]{String.valueOf(d.getId())});
                // A new food starts with use count 1. For a known food, the stored row's count is
                // raised by one and the carted copy is dropped. If one food is carted twice, the
                // first pass inserts it with 1 and the second pass finds it and raises the count
                // to 2.
                if (dbFoods.size() == 0) {
                    d.setUseCount(1);
                    DbUtils.insert(d);
                } else {
                    FoodData matchedFood = dbFoods.get(0);
                    matchedFood.setUseCount(matchedFood.getUseCount() + 1);
                    DbUtils.update(matchedFood);
                }
            }

            for (FoodUnitData d : FoodUnitCart) {
                List<String[]> ps = new ArrayList<>();
                ps.add(new String[]{String.valueOf(d.getId())});
                ps.add(new String[]{String.valueOf(d.getFoodId())});
                List<FoodUnitData> units = DbUtils.getQueryByWhere(FoodUnitData.class, new String[]{"Id", "FoodId"}, ps);
                // A unit is added only when its (Id, FoodId) pair is absent; existing units are
                // never updated.
                if (units.size() == 0) {
                    DbUtils.insert(d);
                }
            }
            // The carts are emptied only after every write above has run, so an exception on the
            // way leaves them filled.
            clearDietCart();
        }

    }

    /**
     * Removes every stored item whose Sid equals sid and lowers the use count of the food with
     * foodId by one, clamped so a count of 0 stays 0; a food that is not stored is left alone.
     */
    public static void deleteDietItem(int sid, int foodId) {
        DbUtils.deleteWhere(DietItemData.class, "Sid", new String[]{String.valueOf(sid)});
        List<FoodData> dbFoods = DbUtils.getQueryByWhere(FoodData.class, "Id", new String[]{String.valueOf(foodId)});
        if (dbFoods.size() != 0) {
            FoodData matchedFood = dbFoods.get(0);
            int usedCount = matchedFood.getUseCount() - 1;
            if (usedCount < 0) {
                usedCount = 0;
            }
            matchedFood.setUseCount(usedCount);
            DbUtils.update(matchedFood);
        }
    }

    /**
     * Overwrites the four totals of this user's record for today with the report's values; when no
     * record exists for today, nothing is created.
     */
    public static void updateTodayDiet(EnergyReportInfo.DataBean totalInfo, int userId) {
        List<String[]> params = new ArrayList<>();
        String today = Util.getCurrentTimeYYYYMMDD();
        params.add(new String[]{String.valueOf(userId)});
        params.add(new String[]{today});
        List<DietData> dbDayDiets = DbUtils.getQueryByWhere(DietData.class, new String[]{"UserId", "Date"}, params);
        if (dbDayDiets.size() > 0) {
            DietData data = dbDayDiets.get(0);
            data.setTotalRl(totalInfo.getTotalRl());
            data.setTotalTshhw(totalInfo.getTotalTshhw());
            data.setTotalZf(totalInfo.getTotalZf());
            data.setTotalDbz(totalInfo.getTotalDbz());
            DbUtils.update(data);
        }
    }

    /**
     * Splits each total into three parts of 20%, 40% and 40%, written to the fields ending in 1, 2
     * and 3. Rl is rounded to a whole number and the others to one decimal through round(x * 10) /
     * 10.0: a Tshhw total of 123.4 gives 24.68, then 246.8, then 247, then 24.7 for part 1. Each
     * part is rounded on its own, so the parts need not add up to the total: an Rl of 1 gives 0, 0
     * and 0.
     */
    public static void SplitEnergy(EnergyReportInfo.DataBean totalInfo){
        totalInfo.setRl1(Math.round(totalInfo.getTotalRl() * 0.2));
        totalInfo.setTshhw1(Math.round(totalInfo.getTotalTshhw() * 0.2 * 10) / 10.0);
        totalInfo.setZf1(Math.round(totalInfo.getTotalZf() * 0.2 * 10) / 10.0);
        totalInfo.setDbz1(Math.round(totalInfo.getTotalDbz() * 0.2 * 10) / 10.0);

        totalInfo.setRl2(Math.round(totalInfo.getTotalRl() * 0.4));
        totalInfo.setTshhw2(Math.round(totalInfo.getTotalTshhw() * 0.4 * 10) / 10.0);
        totalInfo.setZf2(Math.round(totalInfo.getTotalZf() * 0.4 * 10) / 10.0);
        totalInfo.setDbz2(Math.round(totalInfo.getTotalDbz() * 0.4 * 10) / 10.0);

        totalInfo.setRl3(Math.round(totalInfo.getTotalRl() * 0.4));
        totalInfo.setTshhw3(Math.round(totalInfo.getTotalTshhw() * 0.4 * 10) / 10.0);
        totalInfo.setZf3(Math.round(totalInfo.getTotalZf() * 0.4 * 10) / 10.0);
        totalInfo.setDbz3(Math.round(totalInfo.getTotalDbz() * 0.4 * 10) / 10.0);
    }
}
