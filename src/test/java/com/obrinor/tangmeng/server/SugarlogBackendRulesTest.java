/*
 * Checks the level the in-process backend assigns to a blood-sugar reading posted over HTTP. The
 * level depends on the reading's time point and on either the user's stored targets or the
 * defaults. post sends JSON to the running backend and returns the response's Data object. level
 * builds a reading taken at 08:00 the given number of days back and returns its Level, where the
 * assertions show 1 below range, 2 within and 3 above.
 */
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

/** The level the backend gives a reading: by its time point, against the user's targets or the defaults. */
public class SugarlogBackendRulesTest {

    private static JsonObject post(String path, String json) throws Exception {
        // startForTests supplies the port of the backend running in this process.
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
        // 6.1 is the upper bound and still in range; 6.2 is above it.
        assertEquals(3, level(901, 0, 1, 6.2));
        // 7.0 would be high for time point 1 but counts as in range at time point 2, so that point
        // takes the 7.8 bound.
        assertEquals(2, level(901, 0, 2, 7.0));
        assertEquals(3, level(901, 0, 8, 7.9));
        assertEquals(1, level(901, 0, 7, 4.3));
        JsonObject user = new JsonObject();
        user.addProperty("Id", 902);
        user.addProperty("PPBGHigh", 7.0);
        user.addProperty("PPBSLow", 5.0);
        user.addProperty("PPBSHigh", 10.0);
        // Holds the store's monitor while inserting, so the insert does not interleave with other
        // code that synchronizes on the same store.
        synchronized (Backend.startForTests().store) {
            Backend.startForTests().store.table("User").insert(user);
        }
        // User 902's own bounds replace the defaults. 6.5 is within the raised 7.0 limit at time
        // point 1, 4.8 falls below the 5.0 lower limit at time point 4, and 9.5 stays under 10.0.
        assertEquals(2, level(902, 0, 1, 6.5));
        assertEquals(1, level(902, 0, 4, 4.8));
        assertEquals(2, level(902, 0, 4, 9.5));
    }
}
