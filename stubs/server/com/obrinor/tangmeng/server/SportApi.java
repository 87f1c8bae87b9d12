/* Part of the stand-in backend: the sport endpoints (the user's sport records, table "SportRecord"). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

class SportApi {
    /** 千卡每步，与计步页的换算相同 */
    static final double KCAL_PER_STEP = 0.035;

    static void register(Store store) {
        Store.Table records = store.table("SportRecord");

        Backend.route("Sport/QuerySportsByDate", req -> {
            int userId = req.getInt("userId", 0);
            String date = String.valueOf(req.get("date"));
            List<JsonObject> day = records.where(r -> r.get("UserId").getAsInt() == userId
                    && r.get("SportDay").getAsString().startsWith(date));
            day.sort(Comparator.comparing((JsonObject r) -> r.get("StartTime").getAsString()));
            return Backend.ok(day);
        });

        Backend.route("Sport/QuerySportById", req -> {
            JsonObject row = records.find(req.getInt("id", 0));
            return row == null ? Backend.fail(1, "记录不存在") : Backend.ok(row);
        });

        // Id 0 新增，否则修改该用户的这条记录；步行记录的热量按步数算，其余按运动类型和时长(客户端算好的)
        Backend.route("Sport/SaveSportRecord", req -> {
            JsonObject sent = req.json().getAsJsonObject();
            int userId = sent.get("UserId").getAsInt();
            int id = sent.get("Id").getAsInt();
            JsonObject row = id > 0 ? records.find(id) : new JsonObject();
            if (userId <= 0 || row == null || id > 0 && row.get("UserId").getAsInt() != userId) {
                return Backend.fail(1, "记录不存在");
            }
            for (String key : new String[]{"ImgId", "UserId", "CategoryName", "SportName", "Duration", "StartTime", "SportDay", "Memo"}) {
                row.add(key, sent.get(key));
            }
            int step = row.has("Step") ? row.get("Step").getAsInt() : 0;
            int isWalk = row.has("IsWalk") ? row.get("IsWalk").getAsInt() : 0;
            row.addProperty("Step", step);
            row.addProperty("IsWalk", isWalk);
            row.addProperty("HeatConsumption", isWalk != 0 ? (int) Math.round(step * KCAL_PER_STEP) : sent.get("HeatConsumption").getAsInt());
            if (id == 0) {
                records.insert(row);
            }
            return Backend.ok(row.get("Id").getAsInt());
        });

        Backend.route("Sport/RemoveSportRecord", req -> {
            int userId = req.getInt("userId", 0);
            JsonObject row = records.find(req.getInt("id", 0));
            if (row == null || row.get("UserId").getAsInt() != userId) {
                return Backend.fail(1, "记录不存在");
            }
            records.remove(row.get("Id").getAsInt());
            return Backend.ok(null);
        });
    }
}
