/* Part of the stand-in backend: the sugar endpoints (readings, the journal of every record type, statistics, curve). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class SugarApi {
    static final String[] TIME_POINTS = {"凌晨", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前", "随机"};
    /** Days per QueryJournal page. */
    static final int PAGE_DAYS = 10;

    static void register(Store store) {
        Store.Table sugars = store.table("BloodSugar");

        Backend.route("BloodSugar/RecordBloodSugarNew", req -> {
            JsonObject in = req.json().getAsJsonObject();
            int userId = in.get("UserId").getAsInt();
            if (userId <= 0) {
                return Backend.fail(1, "未登录");
            }
            JsonObject row = sugars.find(num(in, "Id"));
            if (row == null || num(row, "UserId") != userId) {
                row = new JsonObject();
                row.addProperty("UserId", userId);
                sugars.insert(row);
            }
            for (String key : new String[]{"DateTime", "Time", "Memo"}) {
                row.addProperty(key, str(in, key));
            }
            row.addProperty("TimePoint", num(in, "TimePoint"));
            row.addProperty("Value", in.get("Value").getAsDouble());
            row.addProperty("Level", level(store, userId, num(row, "TimePoint"), row.get("Value").getAsDouble()));
            return Backend.ok(row);
        });

        Backend.route("BloodSugar/RemoveBloodSugar", req -> {
            JsonObject row = sugars.find(req.getInt("id", 0));
            if (row == null || num(row, "UserId") != req.getInt("userId", 0)) {
                return Backend.fail(1, "记录不存在");
            }
            sugars.remove(num(row, "Id"));
            return Backend.ok(null);
        });

        Backend.route("BloodSugar/QueryBloodSugar", req -> {
            JsonObject row = sugars.find(req.getInt("id", 0));
            if (row == null || num(row, "UserId") != req.getInt("userId", 0)) {
                return Backend.fail(1, "记录不存在");
            }
            return Backend.ok(row);
        });

        // The readings the device lacks: those of the user outside its local id range [minId, maxId].
        Backend.route("BloodSugar/SynchronizeS2A", req -> {
            int userId = req.getInt("userId", 0);
            int minId = req.getInt("minId", 0);
            int maxId = req.getInt("maxId", 0);
            List<JsonObject> out = sugars.where(r -> num(r, "UserId") == userId
                    && (minId == 0 && maxId == 0 || num(r, "Id") < minId || num(r, "Id") > maxId));
            return Backend.ok(out);
        });

        Backend.route("BloodSugar/QueryBloodSugarCurve", req -> {
            int userId = req.getInt("userId", 0);
            String begin = LocalDate.now().minusDays(89).toString();
            List<JsonObject> out = sugars.where(r -> num(r, "UserId") == userId && day(r, "DateTime").compareTo(begin) >= 0);
            out.sort(Comparator.comparing((JsonObject r) -> str(r, "DateTime")).thenComparing(r -> str(r, "Time")));
            return Backend.ok(out);
        });

        Backend.route("BloodSugar/QueryBloodSugarStatistics", req -> {
            int userId = req.getInt("userId", 0);
            int type = req.getInt("type", 1);
            String end = LocalDate.now().toString();
            String begin = type == 1 ? LocalDate.now().minusDays(6).toString() : type == 2 ? LocalDate.now().minusDays(29).toString()
                    : type == 3 ? LocalDate.now().minusDays(89).toString() : "0000-00-00";
            return Backend.ok(statistics(store, sugars.where(r -> num(r, "UserId") == userId
                    && day(r, "DateTime").compareTo(begin) >= 0 && day(r, "DateTime").compareTo(end) <= 0), userId, begin, end));
        });

        // One page of a user's journal: up to PAGE_DAYS days before minDate ("null" or "" for the newest), newest first.
        Backend.route("User/QueryJournal", req -> {
            int userId = req.getInt("userId", 0);
            int type = req.getInt("type", 0);
            String table;
            String dateKey;
            switch (type) {
                case 0:
                    table = "BloodSugar";
                    dateKey = "DateTime";
                    break;
                case 2:
                    table = "SportRecord";
                    dateKey = "SportDay";
                    break;
                case 3:
                    table = "Hemoglobin";
                    dateKey = "DateString";
                    break;
                case 4:
                    table = "Examination";
                    dateKey = "CreateTime";
                    break;
                case 5:
                    table = "BloodPressure";
                    dateKey = "DateTime";
                    break;
                default:
                    return Backend.fail(1, "type");
            }
            String minDate = req.get("minDate");
            boolean first = minDate == null || minDate.isEmpty() || "null".equals(minDate);
            TreeMap<String, List<JsonObject>> days = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject r : store.table(table).where(r -> num(r, "UserId") == userId)) {
                String d = day(r, dateKey);
                if (first || d.compareTo(minDate.substring(0, Math.min(10, minDate.length()))) < 0) {
                    days.computeIfAbsent(d, k -> new ArrayList<>()).add(journalItem(type, r, dateKey));
                }
            }
            JsonArray groups = new JsonArray();
            String pageMin = null;
            for (Map.Entry<String, List<JsonObject>> e : days.entrySet()) {
                if (groups.size() == PAGE_DAYS) {
                    break;
                }
                e.getValue().sort(Comparator.comparing((JsonObject r) -> r.has("TimePoint") ? num(r, "TimePoint") : 0)
                        .thenComparing(r -> str(r, r.has("StartTime") ? "StartTime" : "Time")));
                JsonObject g = new JsonObject();
                g.addProperty("DateTime", e.getKey());
                g.add("List", Backend.GSON.toJsonTree(e.getValue()));
                groups.add(g);
                pageMin = e.getKey();
            }
            JsonObject data = new JsonObject();
            data.addProperty("MinDate", pageMin);
            data.add("Data", groups);
            return Backend.ok(data);
        });
    }

    private static JsonObject journalItem(int type, JsonObject row, String dateKey) {
        JsonObject item = row.deepCopy();
        if (type == 0) {
            item.addProperty("TimePointName", TIME_POINTS[num(row, "TimePoint")] + "血糖");
        } else if (type == 3) {
            item.addProperty("DateTime", str(row, dateKey));
        }
        return item;
    }

    /**
     * The level of a reading against the user's targets: 1 low, 2 normal, 3 high. Fasting and before-meal time
     * points (0, 1, 3, 5, 7) use PPBGLow-PPBGHigh (4.4-6.1 when unset), the after-meal and random ones PPBSLow-PPBSHigh
     * (4.4-7.8).
     */
    static int level(Store store, int userId, int timePoint, double value) {
        JsonObject user = store.table("User").find(userId);
        boolean afterMeal = timePoint == 2 || timePoint == 4 || timePoint == 6 || timePoint == 8;
        double low = target(user, afterMeal ? "PPBSLow" : "PPBGLow", 4.4);
        double high = target(user, afterMeal ? "PPBSHigh" : "PPBGHigh", afterMeal ? 7.8 : 6.1);
        return value < low ? 1 : value > high ? 3 : 2;
    }

    private static double target(JsonObject user, String key, double dflt) {
        JsonElement v = user == null ? null : user.get(key);
        return v == null || v.isJsonNull() || v.getAsDouble() <= 0 ? dflt : v.getAsDouble();
    }

    /** BloodSugarChartInfo.DataBean for the readings of one period. */
    static JsonObject statistics(Store store, List<JsonObject> rows, int userId, String begin, String end) {
        int[] counts = new int[4];
        double sum = 0;
        double max = 0;
        double min = Double.MAX_VALUE;
        JsonObject maxRow = null;
        JsonObject minRow = null;
        double[] groupSum = new double[4];
        int[] groupCount = new int[4];
        TreeMap<String, String[]> detail = new TreeMap<>(Comparator.reverseOrder());
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "Time")));
        for (JsonObject r : rows) {
            double v = r.get("Value").getAsDouble();
            int tp = num(r, "TimePoint");
            counts[num(r, "Level")]++;
            sum += v;
            if (v > max) {
                max = v;
                maxRow = r;
            }
            if (v < min) {
                min = v;
                minRow = r;
            }
            // 空腹, 餐前 (午餐前, 晚餐前), 餐后, 睡前
            int group = tp == 1 ? 0 : tp == 3 || tp == 5 ? 1 : tp == 2 || tp == 4 || tp == 6 ? 2 : tp == 7 ? 3 : -1;
            if (group >= 0) {
                groupSum[group] += v;
                groupCount[group]++;
            }
            if (tp < 8) {
                String[] cells = detail.computeIfAbsent(day(r, "DateTime"), k -> new String[9]);
                cells[tp + 1] = num(r, "Id") + "|" + one(v) + "|" + num(r, "Level");
            }
        }
        int n = rows.size();
        JsonObject d = new JsonObject();
        d.addProperty("UserId", userId);
        d.addProperty("Begin", begin);
        d.addProperty("End", end);
        d.addProperty("MeasureCount", n);
        double eag = n == 0 ? 0 : sum / n;
        d.addProperty("EAG", round1(eag));
        d.addProperty("HbA1c", n == 0 ? 0 : round1((eag + 2.59) / 1.59));
        d.addProperty("NormalPercent", n == 0 ? 0 : round1(counts[2] * 100.0 / n));
        d.addProperty("HighPercent", n == 0 ? 0 : round1(counts[3] * 100.0 / n));
        d.addProperty("LowPercent", n == 0 ? 0 : round1(counts[1] * 100.0 / n));
        d.addProperty("NormalCount", counts[2]);
        d.addProperty("HighCount", counts[3]);
        d.addProperty("LowCount", counts[1]);
        d.addProperty("PercentBase", n);
        int[] groupPoint = {1, 3, 2, 7};
        JsonArray averages = new JsonArray();
        for (int g = 0; g < 4; g++) {
            double avg = groupCount[g] == 0 ? 0 : round1(groupSum[g] / groupCount[g]);
            averages.add(bar(avg, groupCount[g] == 0 ? 2 : level(store, userId, groupPoint[g], avg), max));
        }
        d.add("AverageValues", averages);
        JsonArray maxMin = new JsonArray();
        maxMin.add(bar(max, maxRow == null ? 2 : num(maxRow, "Level"), max));
        maxMin.add(bar(minRow == null ? 0 : min, minRow == null ? 2 : num(minRow, "Level"), max));
        d.add("MaxMinValues", maxMin);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> e : detail.entrySet()) {
            JsonArray line = new JsonArray();
            line.add(e.getKey());
            for (int i = 1; i < 9; i++) {
                line.add(e.getValue()[i] == null ? "" : e.getValue()[i]);
            }
            list.add(line);
        }
        d.add("DetailList", list);
        d.addProperty("HasData", n > 0);
        return d;
    }

    /** [value ("0" for none), level, height in % of the highest reading]. */
    private static JsonArray bar(double v, int level, double max) {
        JsonArray a = new JsonArray();
        a.add(v == 0 ? "0" : one(v));
        a.add(String.valueOf(level));
        a.add(max == 0 ? "0" : String.valueOf(Math.round(v * 100 / max)));
        return a;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String one(double v) {
        return String.valueOf(round1(v));
    }

    static int num(JsonObject r, String key) {
        JsonElement v = r.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    static String str(JsonObject r, String key) {
        JsonElement v = r.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The "yyyy-MM-dd" part of a date field. */
    static String day(JsonObject r, String key) {
        String s = str(r, key);
        return s.length() > 10 ? s.substring(0, 10) : s;
    }
}
