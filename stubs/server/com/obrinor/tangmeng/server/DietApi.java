/* Part of the stand-in backend: the diet endpoints (foods by category, search, detail, new foods, energy report). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class DietApi {
    static final int PAGE_SIZE = 10;
    /** kcal per kg of standard weight: [intensity 0-3][thin, normal, overweight]. */
    static final int[][] KCAL_PER_KG = {{25, 20, 15}, {35, 30, 25}, {40, 35, 30}, {45, 40, 35}};

    static void register(Store store) {
        final Store.Table foods = store.seedTable("Food", "foods.json");
        final Store.Table reports = store.table("EnergyReport");

        // 常用: the most used foods of all categories; any other name: the foods of that category.
        Backend.route("Food/QueryNewFoodByCategory", req -> {
            String category = req.get("category");
            if ("常用".equals(category)) {
                List<JsonObject> used = foods.where(f -> f.get("UsageCount").getAsInt() > 0);
                used.sort((a, b) -> b.get("UsageCount").getAsInt() - a.get("UsageCount").getAsInt());
                return Backend.ok(used.subList(0, Math.min(20, used.size())));
            }
            return Backend.ok(foods.where(f -> f.get("Category2").getAsString().equals(category)));
        });

        Backend.route("Food/SearchNewFoodByKeyword", req -> {
            String key = req.get("key");
            int page = Math.max(1, req.getInt("page", 1));
            if (key == null || key.trim().isEmpty()) {
                return Backend.fail(1, "关键字不能为空");
            }
            List<JsonObject> hits = foods.where(f -> f.get("Name2").getAsString().contains(key.trim()));
            int from = Math.min((page - 1) * PAGE_SIZE, hits.size());
            return Backend.ok(hits.subList(from, Math.min(from + PAGE_SIZE, hits.size())));
        });

        Backend.route("Food/QueryNewFoodById", req -> {
            JsonObject food = foods.find(req.getInt("id", 0));
            return food == null ? Backend.fail(1, "食物不存在") : Backend.ok(food);
        });

        // A food the user creates: nutrients per 100 of its unit, kept under the category 添加食物.
        Backend.route("Food/AddNewFood", req -> {
            String name = req.get("name");
            String unit = req.get("unit");
            if (name == null || name.trim().isEmpty() || unit == null || unit.trim().isEmpty()) {
                return Backend.fail(1, "名称和单位不能为空");
            }
            JsonObject food = new JsonObject();
            food.addProperty("Name2", name.trim());
            food.addProperty("Category2", "添加食物");
            food.addProperty("Unit", unit.trim());
            food.addProperty("rl", req.getDouble("rl", 0));
            food.addProperty("tshhw", req.getDouble("tshhw", 0));
            food.addProperty("zf", req.getDouble("zf", 0));
            food.addProperty("dbz", req.getDouble("dbz", 0));
            for (String zero : new String[]{"GI", "GILevel", "GL", "GLLevel", "SugarLevel", "UsageCount"}) {
                food.addProperty(zero, 0);
            }
            foods.insert(food);
            JsonObject gram = new JsonObject();
            gram.addProperty("Id", 0);
            gram.addProperty("UnitName", unit.trim());
            gram.addProperty("UnitValue", 1);
            JsonArray units = new JsonArray();
            units.add(gram);
            food.add("NewFoodUnit", units);
            return Backend.ok(food);
        });

        // The energy report from height (cm), weight (kg) and labour intensity (0 bed rest .. 3 heavy):
        // standard weight = height - 105; kcal per kg by intensity and BMI (<18.5 thin, >=24 overweight);
        // carbohydrate, fat and protein take 60 %, 25 % and 15 % of the energy; the meals 20/40/40.
        Backend.route("Food/Evaluate", req -> {
            int userId = req.getInt("userId", 0);
            double height = req.getDouble("height", 0);
            double weight = req.getDouble("weight", 0);
            int intensity = req.getInt("intensity", -1);
            if (userId <= 0) {
                return Backend.fail(2, "请先登录");
            }
            if (height <= 0 || weight <= 0 || intensity < 0 || intensity > 3) {
                return Backend.fail(1, "参数错误");
            }
            double bmi = weight / (height / 100 * height / 100);
            int body = bmi < 18.5 ? 0 : (bmi >= 24 ? 2 : 1);
            JsonObject report = report(reports, userId);
            report.addProperty("Height", height);
            report.addProperty("Weight", weight);
            report.addProperty("Intensity", intensity);
            double rl = Math.round((height - 105) * KCAL_PER_KG[intensity][body]);
            setTotals(store, report, rl, rl * 0.6 / 4, rl * 0.25 / 9, rl * 0.15 / 4);
            return Backend.ok(report);
        });

        Backend.route("Food/QueryEvaluate", req -> {
            List<JsonObject> found = reports.where(r -> r.get("UserId").getAsInt() == req.getInt("userId", 0));
            return found.isEmpty() ? Backend.fail(1, "还没有能量报告") : Backend.ok(found.get(0));
        });

        // The user's own total energy and nutrients.
        Backend.route("Food/UpdateEvaluate", req -> {
            int userId = req.getInt("userId", 0);
            double rl = req.getDouble("rl", 0);
            if (userId <= 0) {
                return Backend.fail(2, "请先登录");
            }
            if (rl <= 0) {
                return Backend.fail(1, "热量不能为空");
            }
            JsonObject report = report(reports, userId);
            setTotals(store, report, rl, req.getDouble("tshhw", 0), req.getDouble("zf", 0), req.getDouble("dbz", 0));
            return Backend.ok(report);
        });
    }

    private static JsonObject report(Store.Table reports, int userId) {
        List<JsonObject> found = reports.where(r -> r.get("UserId").getAsInt() == userId);
        if (!found.isEmpty()) {
            return found.get(0);
        }
        JsonObject report = new JsonObject();
        report.addProperty("UserId", userId);
        return reports.insert(report);
    }

    /** Sets the totals and their 20/40/40 split over the meals, and the user's totals. */
    private static void setTotals(Store store, JsonObject report, double rl, double tshhw, double zf, double dbz) {
        String[] names = {"Rl", "Tshhw", "Zf", "Dbz"};
        double[] totals = {Math.round(rl), round1(tshhw), round1(zf), round1(dbz)};
        double[] shares = {0.2, 0.4, 0.4};
        for (int i = 0; i < 4; i++) {
            report.addProperty("Total" + names[i], totals[i]);
            for (int m = 0; m < 3; m++) {
                report.addProperty(names[i] + (m + 1), i == 0 ? Math.round(totals[i] * shares[m]) : round1(totals[i] * shares[m]));
            }
        }
        JsonObject user = store.table("User").find(report.get("UserId").getAsInt());
        if (user != null) {
            for (int i = 0; i < 4; i++) {
                user.addProperty("Total" + names[i], totals[i]);
            }
            user.addProperty("HasEnergyReport", 1);
        }
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
