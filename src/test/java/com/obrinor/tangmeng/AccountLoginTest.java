/*
 * Robolectric tests of LoginActivity. A complete account opens the main screen, saves the user and
 * posts a LoginEvent; an account created with status 1 continues to the profile name step. A bad
 * phone, an unknown user, a wrong password and a locked account each produce their own toast, and
 * QQ sign-in through a stubbed UMShareAPI account creates a backend user and prefills the profile.
 * The test class subscribes itself to the default EventBus only for the test that needs the event.
 */
package com.obrinor.tangmeng;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.activity.LoginActivity;
import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.eventbus.LoginEvent;
import com.obrinor.tangmeng.fragment.RegisterNameFragment;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountTestBase {
    /**
     * Last LoginEvent received while this instance is registered; null otherwise.
     */
    private LoginEvent loginEvent;

    @Subscribe
    public void onEvent(LoginEvent e) {
        loginEvent = e;
    }

    /**
     * Starts a fresh LoginActivity, fills both fields and submits without waiting; each caller
     * waits for the outcome it expects.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_login_put_phone, phone);
        type(a, R.id.et_login_put_pwd, password);
        click(a, R.id.bt_login_commit);
        return a;
    }

    @Test
    public void logsInAndOpensTheMainScreen() {
        int id = user("13600000001", "pw", 2).get("Id").getAsInt();
        EventBus.getDefault().register(this);
        try {
            LoginActivity a = login("13600000001", "pw");
            TestSupport.waitFor(() -> started(a, MainActivity.class));
            assertEquals(id, SharedPreferencesUtil.getInstance(a).readUser().getId());
            assertEquals(id, loginEvent.getUserId());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void anIncompleteAccountGoesOnToItsProfile() {
        // Status 1 here, against 2 elsewhere, gives an account that is routed to profile
        // completion.
        user("13600000002", "pw", 1);
        LoginActivity a = login("13600000002", "pw");
        TestSupport.waitFor(() -> shown(a, R.id.et_register_put_username));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_list_container) instanceof RegisterNameFragment);
    }

    @Test
    public void badInputAndLoginCodesOneTwoThreeAreShown() {
        // A seven-digit number fails the phone format check.
        login("1360000", "pw");
        waitForToast("手机号错误");
        login("13600000003", "pw");
        waitForToast("用户不存在");
        user("13600000004", "pw", 2);
        login("13600000004", "wrong");
        waitForToast("密码错误");
        // The lock is recorded by inserting the user's Id into LockedUser; after the refusal the
        // saved user id is still 0, so no user was saved.
        JsonObject locked = new JsonObject();
        locked.add("Id", user("13600000005", "pw", 2).get("Id"));
        backend.store.table("LockedUser").insert(locked);
        LoginActivity a = login("13600000005", "pw");
        waitForToast("账号被锁定");
        assertEquals(0, SharedPreferencesUtil.getInstance(a).readUser().getId());
    }

    @Test
    public void qqSignInCreatesTheAccountThenCompletesTheProfile() {
        Map<String, String> account = new HashMap<>();
        account.put("openid", "qq-openid-1");
        account.put("screen_name", "企鹅");
        account.put("gender", "女");
        // Stubs the QQ account handed back by the share SDK; it is reset to null in finally so
        // later tests do not see it.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account);
        try {
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(a, R.id.iv_login_qq);
            TestSupport.waitFor(() -> shown(a, R.id.et_register_put_username));
            UserInfo.DataBean saved = SharedPreferencesUtil.getInstance(a).readUser();
            JsonObject row = users().find(saved.getId());
            // Channel 2 and the openid stored as ReferenceId mark the QQ account; the screen name
            // and the gender 女 must prefill the profile form.
            assertEquals(2, row.get("Channel").getAsInt());
            assertEquals("qq-openid-1", row.get("ReferenceId").getAsString());
            assertEquals("企鹅", ((android.widget.TextView) a.findViewById(R.id.et_register_put_username)).getText().toString());
            assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rb_register_name_woman)).isChecked());
        } finally {
            UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        }
    }
}
