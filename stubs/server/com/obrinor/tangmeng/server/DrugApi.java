/* Part of the stand-in backend: the drug endpoints (seed drugs by category, table "Drug"; the users' drug plans, table "UserDrug"). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

class DrugApi {
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(Store store) {
        Store.Table drugs = store.seedTable("Drug", "drugs.json");
        Store.Table plans = store.table("UserDrug");

        Backend.route("Drug/QueryDrugByCategory", req -> {
            int categoryId = req.getInt("categoryId", 0);
            return Backend.ok(drugs.where(d -> d.get("CategoryId").getAsInt() == categoryId && d.get("IsActive").getAsInt() == 1));
        });

        Backend.route("Drug/SearchDrugByKeyword", req -> {
            String key = req.get("key");
            if (key == null || key.trim().isEmpty()) {
                return Backend.fail(1, "关键字不能为空");
            }
            String k = key.trim().toLowerCase();
            return Backend.ok(drugs.where(d -> d.get("IsActive").getAsInt() == 1 && (d.get("DrugTradeName").getAsString().contains(k)
                    || d.get("DrugName").getAsString().contains(k) || d.get("SearchKey").getAsString().contains(k))));
        });

        // 计划及其提醒: 每个提醒时间一个闹钟(Id 即该时间的 Id)，定在它下一次的用药时刻
        Backend.route("Drug/QueryUserDrugList", req -> {
            int userId = req.getInt("userId", 0);
            LocalDateTime now = LocalDateTime.now();
            List<JsonObject> mine = plans.where(p -> p.get("UserId").getAsInt() == userId);
            mine.sort(Comparator.comparing((JsonObject p) -> -p.get("IsActive").getAsInt()).thenComparing(p -> p.get("Id").getAsInt()));
            JsonArray list = new JsonArray();
            JsonArray alarms = new JsonArray();
            for (JsonObject p : mine) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"Id", "DrugTradeName", "Dosage", "Unit", "Remind", "IsActive", "StartDate", "EndDate"}) {
                    item.add(key, p.get(key));
                }
                LocalDateTime next = null;
                if (p.get("IsActive").getAsInt() == 1) {
                    for (JsonElement t : p.getAsJsonArray("UserDrugTime")) {
                        LocalDateTime at = nextDose(p, t.getAsJsonObject().get("Time").getAsString(), now);
                        if (at == null) {
                            continue;
                        }
                        if (next == null || at.isBefore(next)) {
                            next = at;
                        }
                        if (p.get("Remind").getAsInt() == 1) {
                            JsonObject alarm = new JsonObject();
                            alarm.add("Id", t.getAsJsonObject().get("Id"));
                            alarm.addProperty("Title", "用药提醒");
                            alarm.addProperty("Text", "该服用" + p.get("DrugTradeName").getAsString() + " " + dosage(p) + p.get("Unit").getAsString() + "了");
                            alarm.addProperty("FirstAt", at.format(MINUTE));
                            alarms.add(alarm);
                        }
                    }
                }
                item.addProperty("Time", next == null ? "" : next.format(DateTimeFormatter.ofPattern("HH:mm")));
                item.addProperty("TimeLeft", next == null ? "" : timeLeft(Duration.between(now, next)));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("Drugs", list);
            data.add("Alarms", alarms);
            return Backend.ok(data);
        });

        Backend.route("Drug/QueryUserDrugById", req -> {
            JsonObject row = plans.find(req.getInt("id", 0));
            return row == null || row.get("UserId").getAsInt() != req.getInt("userId", 0) ? Backend.fail(1, "用药不存在") : Backend.ok(row);
        });

        // Id 0 新增，否则修改; 用药时间和星期整组替换，保留已有时间的 Id
        Backend.route("Drug/SaveUserDrug", req -> {
            JsonObject sent = req.json().getAsJsonObject();
            int userId = sent.get("UserId").getAsInt();
            int id = sent.get("Id").getAsInt();
            JsonObject row = id > 0 ? plans.find(id) : new JsonObject();
            if (userId <= 0 || row == null || id > 0 && row.get("UserId").getAsInt() != userId) {
                return Backend.fail(1, "用药不存在");
            }
            for (String key : new String[]{"UserId", "DrugId", "DrugTradeName", "Dosage", "StartDate", "Memo", "Remind"}) {
                row.add(key, sent.get(key));
            }
            JsonObject drug = drugs.find(sent.get("DrugId").getAsInt());
            row.add("DrugName", drug == null ? sent.get("DrugTradeName") : drug.get("DrugName"));
            row.addProperty("Unit", drug == null ? "" : drug.get("Unit").getAsString());
            if (id == 0) {
                row.addProperty("IsActive", 1);
                row.addProperty("IsDeleted", 0);
                row.add("EndDate", JsonNull.INSTANCE);
                row.add("UserDrugTime", new JsonArray());
                plans.insert(row);
            }
            int planId = row.get("Id").getAsInt();
            int nextTimeId = 1;
            for (JsonObject p : plans.rows) {
                for (JsonElement t : p.getAsJsonArray("UserDrugTime")) {
                    nextTimeId = Math.max(nextTimeId, t.getAsJsonObject().get("Id").getAsInt() + 1);
                }
            }
            JsonArray times = new JsonArray();
            for (JsonElement e : sent.getAsJsonArray("UserDrugTime")) {
                JsonObject t = e.getAsJsonObject();
                boolean kept = false;
                for (JsonElement old : row.getAsJsonArray("UserDrugTime")) {
                    kept |= old.getAsJsonObject().get("Id").getAsInt() == t.get("Id").getAsInt();
                }
                JsonObject time = new JsonObject();
                time.addProperty("Id", kept ? t.get("Id").getAsInt() : nextTimeId++);
                time.addProperty("UserDrugId", planId);
                time.add("Time", t.get("Time"));
                times.add(time);
            }
            JsonArray days = new JsonArray();
            for (JsonElement e : sent.getAsJsonArray("UserDrugDay")) {
                JsonObject day = e.getAsJsonObject().deepCopy();
                day.addProperty("Id", (planId - 1) * 7 + day.get("Day").getAsInt() + 1);
                day.addProperty("UserDrugId", planId);
                days.add(day);
            }
            row.add("UserDrugTime", times);
            row.add("UserDrugDay", days);
            return Backend.ok(planId);
        });

        Backend.route("Drug/RemoveUserDrug", req -> {
            JsonObject row = plans.find(req.getInt("id", 0));
            if (row == null || row.get("UserId").getAsInt() != req.getInt("userId", 0)) {
                return Backend.fail(1, "用药不存在");
            }
            plans.remove(row.get("Id").getAsInt());
            return Backend.ok(null);
        });

        Backend.route("Drug/DisableUserDrug", req -> {
            JsonObject row = plans.find(req.getInt("id", 0));
            if (row == null || row.get("UserId").getAsInt() != req.getInt("userId", 0)) {
                return Backend.fail(1, "用药不存在");
            }
            row.addProperty("IsActive", 0);
            row.addProperty("EndDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            return Backend.ok(null);
        });
    }

    /** 该时间在开始日期之后、用药的星期中的下一次 (Day 0 为周一); 没有用药的星期时为 null */
    static LocalDateTime nextDose(JsonObject plan, String time, LocalDateTime now) {
        LocalDate start = LocalDate.parse(plan.get("StartDate").getAsString().substring(0, 10));
        LocalDate day = start.isAfter(now.toLocalDate()) ? start : now.toLocalDate();
        for (int i = 0; i < 8; i++, day = day.plusDays(1)) {
            LocalDateTime at = day.atTime(LocalTime.parse(time));
            int weekday = day.getDayOfWeek().getValue() - 1;
            for (JsonElement d : plan.getAsJsonArray("UserDrugDay")) {
                JsonObject o = d.getAsJsonObject();
                if (o.get("Day").getAsInt() == weekday && o.get("IsActive").getAsInt() == 1 && at.isAfter(now)) {
                    return at;
                }
            }
        }
        return null;
    }

    static String timeLeft(Duration left) {
        long minutes = (left.getSeconds() + 59) / 60;
        return (minutes >= 1440 ? minutes / 1440 + "天" : "") + (minutes % 1440 >= 60 ? minutes % 1440 / 60 + "小时" : "") + minutes % 60 + "分钟";
    }

    static String dosage(JsonObject plan) {
        double d = plan.get("Dosage").getAsDouble();
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
