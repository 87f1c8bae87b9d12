/*
 * Wraps one LiteOrm database named tangmeng.db behind static query, insert, update and delete
 * helpers. orm() opens it lazily with BaseApp.GetMe() and reopens it when the application context
 * differs, so callers need not call createDb first. The multi-field helpers pair a list of column
 * names with a list of value arrays, joining the columns with AND and binding only the first
 * element of each array.
 */
package com.obrinor.tangmeng.util;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.obrinor.tangmeng.app.BaseApp;
import com.obrinor.tangmeng.util.pojo.DietData;
import com.obrinor.tangmeng.util.pojo.DietItemData;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private static final String DB_NAME = "tangmeng.db";
    private static LiteOrm liteOrm;
    private static Context dbContext;

    public static synchronized void createDb(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt whenever the stored context is not the current application context.
        if (liteOrm == null || dbContext != app) {
            liteOrm = LiteOrm.newSingleInstance(app, DB_NAME);
            dbContext = app;
        }
    }

    private static LiteOrm orm() {
        if (liteOrm == null || dbContext != BaseApp.GetMe()) {
            createDb(BaseApp.GetMe());
        }
        return liteOrm;
    }

    private static String whereOf(String[] cols) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cols.length; i++) {
            // For {"UserId", "Date"} this yields "UserId=? AND Date=?"; an empty array yields an
            // empty clause.
            sb.append(i == 0 ? "" : " AND ").append(cols[i]).append("=?");
        }
        return sb.toString();
    }

    private static Object[] valuesOf(List<String[]> vals) {
        Object[] values = new Object[vals.size()];
        for (int i = 0; i < values.length; i++) {
            // Only index 0 of each array is bound, so the values must line up one-to-one with the
            // column names.
            values[i] = vals.get(i)[0];
        }
        return values;
    }

    public static <T> List<T> getQueryByWhere(Class<T> cla, String field, String[] value) {
        // The clause has a single placeholder, which is filled from the elements of value.
        return orm().query(new QueryBuilder<T>(cla).where(field + "=?", (Object[]) value));
    }

    public static <T> List<T> getQueryByWhere(Class<T> cla, String[] fields, List<String[]> values) {
        return orm().query(new QueryBuilder<T>(cla).where(whereOf(fields), valuesOf(values)));
    }

    public static <T> List<T> getQueryByWhere(Class<T> cla, String[] fields, List<String[]> values, String orderField, boolean desc) {
        QueryBuilder<T> qb = new QueryBuilder<T>(cla).where(whereOf(fields), valuesOf(values));
        return orm().query(desc ? qb.appendOrderDescBy(orderField) : qb.appendOrderAscBy(orderField));
    }

    public static <T> List<T> getQueryAll(Class<T> cla, String orderField, boolean desc) {
        QueryBuilder<T> qb = new QueryBuilder<T>(cla);
        return orm().query(desc ? qb.appendOrderDescBy(orderField) : qb.appendOrderAscBy(orderField));
    }

    /**
     * 该用户Id最小和最大的记录, 总是两项, 没有记录时为null
     */
    public static <T> List<T> getRecordsWithMinAndMaxId(Class<T> cla, int userId) {
        List<T> result = new ArrayList<>();
        // Two ordered queries, each limited to one row: ascending Id gives the smallest and
        // descending gives the largest. With one matching row, both entries are the same record.
        List<T> min = orm().query(new QueryBuilder<T>(cla).where("UserId=?", userId).appendOrderAscBy("Id").limit(0, 1));
        List<T> max = orm().query(new QueryBuilder<T>(cla).where("UserId=?", userId).appendOrderDescBy("Id").limit(0, 1));
        result.add(min.size() > 0 ? min.get(0) : null);
        result.add(max.size() > 0 ? max.get(0) : null);
        return result;
    }

    /**
     * 早于minDate(为null时不限)的最近10天饮食记录, 日期倒序
     */
    public static List<DietData> getTop10DietDate(int userId, String minDate) {
        QueryBuilder<DietData> qb = new QueryBuilder<>(DietData.class);
        if (minDate == null) {
            qb.where("UserId=?", userId);
        } else {
            // With minDate set, only earlier dates are returned, so passing the oldest date of one
            // batch returns the next ten.
            qb.where("UserId=? AND Date<?", userId, minDate);
        }
        return orm().query(qb.appendOrderDescBy("Date").limit(0, 10));
    }

    public static List<DietItemData> getDietItems(int userId, String[] dates) {
        StringBuilder in = new StringBuilder();
        Object[] values = new Object[dates.length + 1];
        values[0] = userId;
        for (int i = 0; i < dates.length; i++) {
            // One placeholder is added per date after the user id: dates {a, b} give "UserId=? AND
            // Date IN (?,?)" with values {userId, a, b}.
            in.append(i == 0 ? "?" : ",?");
            values[i + 1] = dates[i];
        }
        return orm().query(new QueryBuilder<>(DietItemData.class).where("UserId=? AND Date IN (" + in + ")", values));
    }

    public static <T> void insert(T t) {
        orm().insert(t);
    }

    public static <T> void update(T t) {
        orm().update(t);
    }

    public static <T> void deleteWhere(Class<T> cla, String field, String[] value) {
        orm().delete(cla, WhereBuilder.create(cla).where(field + "=?", (Object[]) value));
    }

    public static <T> void deleteAll(Class<T> cla) {
        orm().deleteAll(cla);
    }
}
