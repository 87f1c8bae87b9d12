package com.obrinor.tangmeng.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.time.LocalDate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;

/** The backend's rules behind the sugar screens: the level of a reading and the statistics of a period. */
public class SugarlogBackendRulesTest {

    private static JsonObject post(String path, String json) throws Exception {
        Request r = new Request.Builder().url("http://127.0.0.1:" + Backend.startForTests().port() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return JsonParser.parseString(new OkHttpClient().newCall(r).execute().body().string()).getAsJsonObject().getAsJsonObject("Data");
    }

    private static int level(int userId, int daysAgo, int timePoint, double value) throws Exception {
        return post("/api/BloodSugar/RecordBloodSugarNew", "{\"UserId\":" + userId + ",\"Time\":\"08:00\",\"DateTime\":\""
                + LocalDate.now().minusDays(daysAgo) + "\",\"TimePoint\":" + timePoint + ",\"Value\":" + value + "}").get("Level").getAsInt();
    }

    @Test
    public void levelFollowsTheTimePointAndTheUsersTargets() throws Exception {
        // defaults: 4.4-6.1 fasting and before meals, 4.4-7.8 after meals and random
        assertEquals(2, level(901, 0, 1, 6.1));
        assertEquals(3, level(901, 0, 1, 6.2));
        assertEquals(2, level(901, 0, 2, 7.0));
        assertEquals(3, level(901, 0, 8, 7.9));
        assertEquals(1, level(901, 0, 7, 4.3));
        JsonObject user = new JsonObject();
        user.addProperty("Id", 902);
        user.addProperty("PPBGHigh", 7.0);
        user.addProperty("PPBSLow", 5.0);
        user.addProperty("PPBSHigh", 10.0);
        synchronized (Backend.startForTests().store) {
            Backend.startForTests().store.table("User").insert(user);
        }
        assertEquals(2, level(902, 0, 1, 6.5));
        assertEquals(1, level(902, 0, 4, 4.8));
        assertEquals(2, level(902, 0, 4, 9.5));
    }

    @Test
    public void statisticsCountLevelsAverageGroupsAndFillTheTable() throws Exception {
        level(904, 0, 1, 4.0);
        level(904, 0, 3, 6.0);
        level(904, 0, 5, 8.0);
        level(904, 0, 8, 10.0);
        level(904, 10, 2, 6.0);
        JsonObject week = post("/api/BloodSugar/QueryBloodSugarStatistics?userId=904&type=1", "");
        assertEquals(4, week.get("MeasureCount").getAsInt());
        assertEquals("1 1 2 25.0", week.get("LowCount") + " " + week.get("NormalCount") + " " + week.get("HighCount") + " " + week.get("NormalPercent"));
        assertEquals(7.0, week.get("EAG").getAsDouble(), 0);
        assertEquals(6.0, week.get("HbA1c").getAsDouble(), 0);
        // 空腹 4.0, 餐前 (6.0+8.0)/2 high, no 餐后 and 睡前; bars in % of the highest reading
        assertEquals("[[\"4.0\",\"1\",\"40\"],[\"7.0\",\"3\",\"70\"],[\"0\",\"2\",\"0\"],[\"0\",\"2\",\"0\"]]", week.get("AverageValues").toString());
        assertEquals("[[\"10.0\",\"3\",\"100\"],[\"4.0\",\"1\",\"40\"]]", week.get("MaxMinValues").toString());
        String row = week.getAsJsonArray("DetailList").get(0).toString();
        assertEquals(1, week.getAsJsonArray("DetailList").size());
        assertEquals(true, row.matches("\\[\"" + LocalDate.now() + "\",\"\",\"\\d+\\|4.0\\|1\",\"\",\"\\d+\\|6.0\\|2\",\"\",\"\\d+\\|8.0\\|3\",\"\",\"\"]"));
        assertEquals(5, post("/api/BloodSugar/QueryBloodSugarStatistics?userId=904&type=4", "").get("MeasureCount").getAsInt());
    }
}
