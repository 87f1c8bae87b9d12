/*
 * Robolectric tests of the forgot-password flow in ForgetActivity, which moves from phone entry to
 * code entry to new-password entry inside one screen. They cover a full reset followed by logging
 * in with the new password, refusal of an unknown phone and of a wrong code, leaving the screen
 * while a request is pending, and asking for a new code after the countdown. smsCode reads the
 * code the backend generated so the tests can type the real value.
 */
package com.obrinor.tangmeng;

import com.obrinor.tangmeng.activity.ForgetActivity;
import com.obrinor.tangmeng.activity.LoginActivity;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountForgetTest extends AccountTestBase {

    /**
     * Enters the phone, submits it and returns once the screen has moved on to the code step.
     */
    private ForgetActivity toCodeStep(String phone) {
        ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(a, R.id.et_register_put_phone, phone);
        click(a, R.id.bt_register_putphone_commit);
        TestSupport.waitFor(() -> shown(a, R.id.et_register_put_code));
        return a;
    }

    @Test
    public void resetsAForgottenPasswordThenLogsInWithIt() {
        // The old password is replaced during the test; only the id is kept, to match the user who
        // logs in at the end.
        int id = user("13900000011", "old-pw", 2).get("Id").getAsInt();
        ForgetActivity a = toCodeStep("13900000011");
        type(a, R.id.et_register_put_code, smsCode("13900000011"));
        click(a, R.id.register_code_commit);
        TestSupport.waitFor(() -> shown(a, R.id.forget_put));
        type(a, R.id.forget_put, "new-pw");
        type(a, R.id.forget_again_put, "new-pw");
        click(a, R.id.bt_register_commit);
        // The screen finishing marks a successful reset, and the toast confirms it.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());


        // A fresh LoginActivity with the new password shows the backend row changed; the wait ends
        // when the saved user carries this id.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_put_phone, "13900000011");
        type(login, R.id.et_login_put_pwd, "new-pw");
        click(login, R.id.bt_login_commit);
        TestSupport.waitFor(() -> SharedPreferencesUtil.getInstance(login).readUser().getId() == id);
    }

    @Test
    public void unknownPhoneAndWrongCodeAreRefused() {
        ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(a, R.id.et_register_put_phone, "13900000013");
        click(a, R.id.bt_register_putphone_commit);
        // An unregistered phone stops at the phone step with a toast.
        waitForToast("手机号未注册，请先注册");

        user("13900000014", "pw", 2);
        ForgetActivity b = toCodeStep("13900000014");
        // 0000 is taken as not matching the generated code, so the screen must stay on the code
        // step.
        type(b, R.id.et_register_put_code, "0000");
        click(b, R.id.register_code_commit);
        waitForToast("验证码错误");
        assertTrue(shown(b, R.id.et_register_put_code));
    }

    @Test
    public void leavingWhileThePhoneOrTheCodeIsCheckedIsNoCrash() {
        user("13900000015", "pw", 2);
        ActivityController<ForgetActivity> c = Robolectric.buildActivity(ForgetActivity.class).setup();
        type(c.get(), R.id.et_register_put_phone, "13900000015");
        click(c.get(), R.id.bt_register_putphone_commit);
        TestSupport.leave(c);

        ActivityController<ForgetActivity> d = Robolectric.buildActivity(ForgetActivity.class).setup();
        ForgetActivity a = d.get();
        type(a, R.id.et_register_put_phone, "13900000015");
        click(a, R.id.bt_register_putphone_commit);
        TestSupport.waitFor(() -> shown(a, R.id.et_register_put_code));
        type(a, R.id.et_register_put_code, smsCode("13900000015"));
        click(a, R.id.register_code_commit);
        TestSupport.leave(d);
    }

    @Test
    public void resendAfterTheCountdownSendsANewCode() {
        user("13900000012", "pw", 2);
        ForgetActivity a = toCodeStep("13900000012");
        // Advancing the main looper by 61 seconds runs out the resend countdown. Clearing
        // ValidateCode makes smsCode non-null again only if the resend created a new code.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        backend.store.table("ValidateCode").rows.clear();
        click(a, R.id.tv_second_num);
        TestSupport.waitFor(() -> smsCode("13900000012") != null);
    }
}
