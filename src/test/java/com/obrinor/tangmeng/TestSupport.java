package com.obrinor.tangmeng;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.obrinor.tangmeng.app.BaseApp;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.server.Backend;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in backend (one per JVM) and waiting for answers posted to the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Backend backend() {
        try {
            return Backend.startForTests();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A logged-in user: a row in the backend's "User" table (UserInfo.DataBean's fields plus "Password") and the
     * same user saved in the app, with the request headers set; returns the user's Id.
     */
    public static int loginUser(String mobile, String password) {
        UserInfo.DataBean user = new UserInfo.DataBean();
        user.setMobile(mobile);
        user.setPassword(password);
        // For example, "13500001234" gives "糖友1234". The mobile needs at least 4 characters.
        user.setUserName("糖友" + mobile.substring(mobile.length() - 4));
        user.setAppToken("token-" + mobile);
        user.setUUID("uuid-" + mobile);
        user.setStatus(2);
        user.setHeight(170);
        user.setWeight(65);
        user.setDiseaseType(3);
        user.setTargetStep(8000);
        JsonObject row = backend().store.table("User").insert(Backend.GSON.toJsonTree(user).getAsJsonObject());
        // The Id exists only after insert, and it must be set before the user is saved in the app.
        user.setId(row.get("Id").getAsInt());
        SharedPreferencesUtil.getInstance(BaseApp.GetMe()).saveUser(user);
        // Called after saveUser, so the headers can be set from the user just saved.
        BaseApp.addHttpHeader(BaseApp.GetMe());
        return user.getId();
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, not looper time: the sleeps let network threads answer between
        // idles.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Closes the screen while its request is pending, then lets the answer come. */
    public static void leave(ActivityController<?> c) {
        // Goes through pause and stop before destroy, in the order the system would.
        c.pause().stop().destroy();
        settle();
    }

    /** Waits until no request is running, then delivers what their answers posted. */
    public static void settle() {
        // Counts running calls only; calls still queued in the dispatcher are not waited for.
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // A last idle delivers callbacks posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the backend out of reach, as without a network. */
    public static void offline(Steps steps) throws Exception {
        String host = System.getProperty("okhttputils.host");
        // Port 1 on loopback, so every request fails to connect.
        System.setProperty("okhttputils.host", "127.0.0.1:1");
        try {
            steps.run();
        } finally {
            // System.setProperty throws NullPointerException on a null value, so okhttputils.host
            // must already be set when offline is called.
            System.setProperty("okhttputils.host", host);
        }
    }
}
