package com.obrinor.tangmeng;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.server.Backend;
import com.obrinor.tangmeng.server.Store;

import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: typing, clicking, users in the stand-in backend, the last SMS code. */
public abstract class AccountTestBase {
    protected final Backend backend = TestSupport.backend();

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // A view missing from the layout counts as not shown instead of failing. isShown also
        // needs every ancestor to be visible.
        return v != null && v.isShown();
    }

    /** Whether the activity has started one of cls (takes the started intents up to it). */
    protected static boolean started(Activity a, Class<?> cls) {
        // Each call consumes intents from the shadow's queue up to the match, so asking twice for
        // the same start gives false. Intents with no component are skipped.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Store.Table users() {
        return backend.store.table("User");
    }

    /** A phone account as the backend keeps it. */
    protected JsonObject user(String mobile, String password, int status) {
        JsonObject u = new JsonObject();
        u.addProperty("Mobile", mobile);
        u.addProperty("Password", password);
        // Channel 1 is the phone account; tests overwrite it for other kinds.
        u.addProperty("Channel", 1);
        u.addProperty("Status", status);
        u.addProperty("UserName", "糖友");
        u.addProperty("Gender", 1);
        u.addProperty("DiseaseType", 4);
        return users().insert(u);
    }

    /** Saves the backend's row as the app's logged-in user, as a login would. */
    protected UserInfo.DataBean logIn(JsonObject row) {
        // Gson ignores keys in the row that have no matching field in DataBean.
        UserInfo.DataBean user = new Gson().fromJson(row, UserInfo.DataBean.class);
        SharedPreferencesUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    /** The SMS code the backend "sent" to the phone. */
    protected String smsCode(String mobile) {
        List<JsonObject> found = backend.store.table("ValidateCode").where(r -> mobile.equals(r.get("Mobile").getAsString()));
        // Returns null when no code was stored for this mobile; with several, the first the table
        // returns.
        return found.isEmpty() ? null : found.get(0).get("Code").getAsString();
    }
}
