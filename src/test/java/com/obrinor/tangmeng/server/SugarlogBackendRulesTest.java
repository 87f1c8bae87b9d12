package com.obrinor.tangmeng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/** The backend rules the sugar screens rest on: the level of a reading, paging the journal by date, the statistics. */
public class SugarlogBackendRulesTest {

    private static JsonObject post(String pathAndQuery, String json) throws Exception {
        Backend b = Backend.startForTests();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + b.port() + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read()) >= 0; ) {
                out.write(n);
            }
        }
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
    }

    private static JsonObject record(int userId, String date, int timePoint, double value) throws Exception {
        String body = "{\"Id\":0,\"UserId\":" + userId + ",\"Time\":\"08:00\",\"DateTime\":\"" + date + "\",\"TimePoint\":" + timePoint
                + ",\"Memo\":\"\",\"Value\":" + value + ",\"Level\":0}";
        return post("/api/BloodSugar/RecordBloodSugarNew", body).getAsJsonObject("Data");
    }

    @Test
    public void levelFollowsTheTimePointAndTheUsersTargets() throws Exception {
        String today = LocalDate.now().toString();
        // defaults: 4.4-6.1 fasting and before meals, 4.4-7.8 after meals and random
        assertEquals(2, record(901, today, 1, 6.1).get("Level").getAsInt());
        assertEquals(3, record(901, today, 1, 6.2).get("Level").getAsInt());
        assertEquals(2, record(901, today, 2, 7.0).get("Level").getAsInt());
        assertEquals(3, record(901, today, 8, 7.9).get("Level").getAsInt());
        assertEquals(1, record(901, today, 7, 4.3).get("Level").getAsInt());
        // a user's own targets win
        JsonObject user = new JsonObject();
        user.addProperty("Id", 902);
        user.addProperty("PPBGLow", 5.0);
        user.addProperty("PPBGHigh", 7.0);
        user.addProperty("PPBSLow", 5.0);
        user.addProperty("PPBSHigh", 10.0);
        Backend.startForTests().store.table("User").insert(user);
        assertEquals(2, record(902, today, 1, 6.5).get("Level").getAsInt());
        assertEquals(1, record(902, today, 4, 4.8).get("Level").getAsInt());
        assertEquals(2, record(902, today, 4, 9.5).get("Level").getAsInt());
    }

    @Test
    public void journalPagesTenDaysBeforeMinDate() throws Exception {
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 12; i++) {
            record(903, today.minusDays(i).toString(), 1, 5.5);
        }
        record(903, today.toString(), 0, 5.0);
        JsonObject page1 = post("/api/User/QueryJournal?userId=903&type=0&minDate=null", "").getAsJsonObject("Data");
        JsonArray groups = page1.getAsJsonArray("Data");
        assertEquals(10, groups.size());
        assertEquals(today.toString(), groups.get(0).getAsJsonObject().get("DateTime").getAsString());
        JsonObject first = groups.get(0).getAsJsonObject().getAsJsonArray("List").get(0).getAsJsonObject();
        assertEquals("凌晨血糖", first.get("TimePointName").getAsString());
        assertEquals(today.minusDays(9).toString(), page1.get("MinDate").getAsString());

        JsonObject page2 = post("/api/User/QueryJournal?userId=903&type=0&minDate=" + page1.get("MinDate").getAsString(), "").getAsJsonObject("Data");
        assertEquals(2, page2.getAsJsonArray("Data").size());
        assertEquals(today.minusDays(11).toString(), page2.get("MinDate").getAsString());
        JsonObject page3 = post("/api/User/QueryJournal?userId=903&type=0&minDate=" + page2.get("MinDate").getAsString(), "").getAsJsonObject("Data");
        assertEquals(0, page3.getAsJsonArray("Data").size());
    }

    @Test
    public void statisticsCountLevelsAverageGroupsAndFillTheTable() throws Exception {
        String today = LocalDate.now().toString();
        String old = LocalDate.now().minusDays(10).toString();
        int low = record(904, today, 1, 4.0).get("Id").getAsInt();
        record(904, today, 3, 6.0);
        record(904, today, 5, 8.0);
        record(904, today, 8, 10.0);
        record(904, old, 2, 6.0);
        JsonObject week = post("/api/BloodSugar/QueryBloodSugarStatistics?userId=904&type=1", "").getAsJsonObject("Data");
        assertEquals(4, week.get("MeasureCount").getAsInt());
        assertEquals(1, week.get("LowCount").getAsInt());
        assertEquals(1, week.get("NormalCount").getAsInt());
        assertEquals(2, week.get("HighCount").getAsInt());
        assertEquals(25.0, week.get("NormalPercent").getAsDouble(), 0);
        assertEquals(7.0, week.get("EAG").getAsDouble(), 0);
        assertEquals(6.0, week.get("HbA1c").getAsDouble(), 0);
        // 空腹 4.0, 餐前 (6.0+8.0)/2 = 7.0 high, 餐后 none, 睡前 none; bars in % of the highest, 10.0
        assertEquals("[\"4.0\",\"1\",\"40\"]", week.getAsJsonArray("AverageValues").get(0).toString());
        assertEquals("[\"7.0\",\"3\",\"70\"]", week.getAsJsonArray("AverageValues").get(1).toString());
        assertEquals("[\"0\",\"2\",\"0\"]", week.getAsJsonArray("AverageValues").get(2).toString());
        assertEquals("[\"10.0\",\"3\",\"100\"]", week.getAsJsonArray("MaxMinValues").get(0).toString());
        JsonArray row = week.getAsJsonArray("DetailList").get(0).getAsJsonArray();
        assertEquals(1, week.getAsJsonArray("DetailList").size());
        assertEquals(today, row.get(0).getAsString());
        assertEquals("", row.get(1).getAsString());
        assertEquals(low + "|4.0|1", row.get(2).getAsString());
        assertEquals(5, post("/api/BloodSugar/QueryBloodSugarStatistics?userId=904&type=4", "").getAsJsonObject("Data").get("MeasureCount").getAsInt());
    }
}
