/* Part of the stand-in backend: the home endpoints (yesterday's blood-sugar score). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

class HomeApi {
    static void register(Store store) {
        // HomePageGradeInfo.DataBean: the share of yesterday's readings within the user's targets (SugarApi.level), as 0-100.
        Backend.route("BloodSugar/QueryYesterdaySugarScore", req -> {
            int userId = req.getInt("userId", 0);
            JsonObject user = store.table("User").find(userId);
            if (user == null) {
                return Backend.fail(1, "用户不存在");
            }
            String yesterday = LocalDate.now().minusDays(1).toString();
            List<JsonObject> rows = store.table("BloodSugar").where(r -> r.get("UserId").getAsInt() == userId
                    && r.get("DateTime").getAsString().startsWith(yesterday));
            int[] levels = new int[4];
            for (JsonObject r : rows) {
                levels[SugarApi.level(store, userId, r.get("TimePoint").getAsInt(), r.get("Value").getAsDouble())]++;
            }
            int score = rows.isEmpty() ? 0 : Math.round(100f * levels[2] / rows.size());
            JsonObject data = new JsonObject();
            data.addProperty("NowDate", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
            data.addProperty("Score", score);
            data.addProperty("Text", rows.isEmpty() ? "昨天没有测量血糖，坚持每天测量才能掌握血糖的变化。"
                    : "昨天测量血糖" + rows.size() + "次，达标" + levels[2] + "次，偏高" + levels[3] + "次，偏低" + levels[1] + "次。");
            JsonObject proverb = new JsonObject();
            proverb.addProperty("Text", score >= 90 ? "千里之行，始于足下。" : score >= 60 ? "锲而不舍，金石可镂。" : "亡羊补牢，犹未为晚。");
            data.add("Proverb", proverb);
            return Backend.ok(data);
        });
    }
}
