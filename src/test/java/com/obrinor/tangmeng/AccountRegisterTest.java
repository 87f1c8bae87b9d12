/*
 * Robolectric tests of registration in RegisterActivity: phone, SMS code and password, then name,
 * gender and the health step in the same activity, ending on the main screen. The success test
 * checks the backend row after the stages and that the saved user matches it; the refusal test
 * covers an already registered phone and a wrong code.
 */
package com.obrinor.tangmeng;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.activity.RegisterActivity;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest extends AccountTestBase {

    /**
     * Submits the phone and returns once the screen shows the code step.
     */
    private RegisterActivity toCodeStep(String phone) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_register_put_phone, phone);
        click(a, R.id.bt_register_putphone_commit);
        TestSupport.waitFor(() -> shown(a, R.id.et_register_put_code));
        return a;
    }

    @Test
    public void registersWithAPhoneAndCompletesTheProfile() {
        RegisterActivity a = toCodeStep("13700000001");
        type(a, R.id.et_register_put_code, smsCode("13700000001"));
        click(a, R.id.register_code_commit);
        TestSupport.waitFor(() -> shown(a, R.id.forget_put));
        type(a, R.id.forget_put, "pw-1");
        type(a, R.id.forget_again_put, "pw-1");
        click(a, R.id.bt_register_commit);
        // Once the password is set, the account exists in the backend and is saved locally before
        // the profile is complete.
        TestSupport.waitFor(() -> shown(a, R.id.et_register_put_username));
        JsonObject row = users().where(r -> "13700000001".equals(r.get("Mobile").getAsString())).get(0);
        assertEquals("pw-1", row.get("Password").getAsString());
        assertEquals(row.get("Id").getAsInt(), SharedPreferencesUtil.getInstance(a).readUser().getId());

        type(a, R.id.et_register_put_username, "小糖");
        click(a, R.id.rb_register_name_man);
        click(a, R.id.bt_register_name_commit);
        TestSupport.waitFor(() -> shown(a, R.id.bt_register_health_commit));
        // The health step is submitted with its defaults, which the checks below expect to be
        // Height 170 and DiseaseType 2.
        click(a, R.id.bt_register_health_commit);
        TestSupport.waitFor(() -> started(a, MainActivity.class));
        // Status becomes 2, the value the other tests give accounts that log straight into the
        // main screen.
        assertEquals(2, row.get("Status").getAsInt());
        assertEquals("小糖", row.get("UserName").getAsString());
        assertEquals(1, row.get("Gender").getAsInt());
        assertEquals(170, row.get("Height").getAsInt());
        assertEquals(2, row.get("DiseaseType").getAsInt());
        assertEquals("小糖", SharedPreferencesUtil.getInstance(a).readUser().getUserName());
        // The backend assigns a positive TangId, which must also reach the saved user.
        assertTrue(row.get("TangId").getAsInt() > 0);
        assertEquals(row.get("TangId").getAsInt(), SharedPreferencesUtil.getInstance(a).readUser().getTangId());
    }

    @Test
    public void registeredPhoneAndWrongCodeAreRefused() {
        user("13700000002", "pw", 2);
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_register_put_phone, "13700000002");
        click(a, R.id.bt_register_putphone_commit);
        // An already registered phone keeps the screen on the phone step.
        waitForToast("手机号已注册，请更换手机号");
        assertTrue(shown(a, R.id.et_register_put_phone));

        RegisterActivity b = toCodeStep("13700000003");
        type(b, R.id.et_register_put_code, "0000");
        click(b, R.id.register_code_commit);
        waitForToast("验证码错误");
        assertTrue(shown(b, R.id.et_register_put_code));
    }
}
