/*
 * Drives the account settings screens under Robolectric against the test backend: changing a phone
 * account's password, the about screen, logging out, and saving targets. Each test seeds a User
 * row with user() and saves it as the logged-in user with logIn(). It then builds activities
 * directly, clicks their views, and checks the screen, the backend row and the stored user. The
 * logout test also listens on the default EventBus through onEvent.
 */
package com.obrinor.tangmeng;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.activity.LoginActivity;
import com.obrinor.tangmeng.activity.MySettingActivity;
import com.obrinor.tangmeng.activity.MySettingExplainActivity;
import com.obrinor.tangmeng.activity.MySettingPwdActivity;
import com.obrinor.tangmeng.activity.MySugarTargetActivity;
import com.obrinor.tangmeng.eventbus.NotifiUseLogEvent;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends AccountTestBase {
    /**
     * Set by onEvent when the logout posts a NotifiUseLogEvent; stays null unless this instance is
     * registered on the default bus.
     */
    private NotifiUseLogEvent logoutEvent;

    @Subscribe
    public void onEvent(NotifiUseLogEvent e) {
        logoutEvent = e;
    }

    @Test
    public void aPhoneAccountChangesItsPassword() {
        // The final assertion reads Password from this same object, so it depends on insert
        // returning the row the backend keeps and updates.
        JsonObject row = user("13500000001", "old-pw", 2);
        logIn(row);
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertTrue(shown(settings, R.id.rl_my_info_setting_pwd));
        click(settings, R.id.rl_my_info_setting_pwd);
        assertTrue(started(settings, MySettingPwdActivity.class));
        MySettingPwdActivity a = Robolectric.buildActivity(MySettingPwdActivity.class).setup().get();
        type(a, R.id.et_my_info_setting_change_nowpwd, "wrong");
        type(a, R.id.et_my_info_setting_change_new_pwd, "new-pw");
        click(a, R.id.bt_change_password);
        // A wrong current password must leave the screen open and show a toast; the new password
        // field keeps new-pw for the retry below.
        waitForToast("当前密码错误");
        type(a, R.id.et_my_info_setting_change_nowpwd, "old-pw");
        click(a, R.id.bt_change_password);
        // waitFor runs the main looper until the screen finishes, so the backend's answer is
        // delivered before the row is checked.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("new-pw", row.get("Password").getAsString());

        JsonObject qq = user("13500000002", "", 2);
        // Channel 2 replaces the phone channel 1 that user() sets; for such an account the
        // password row must be hidden.
        qq.addProperty("Channel", 2);
        logIn(qq);
        MySettingActivity other = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertFalse(shown(other, R.id.rl_my_info_setting_pwd));
    }

    @Test
    public void aboutShowsTheVersionAndDialsThePhone() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertEquals("2.1.4", ((TextView) settings.findViewById(R.id.tv_my_info_setting_version)).getText().toString());
        click(settings, R.id.rl_my_info_setting_tangmeng);
        MySettingExplainActivity about = Robolectric.buildActivity(MySettingExplainActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("版本 2.1.4", ((TextView) about.findViewById(R.id.tv_my_info_setting_explain_version)).getText().toString());
        click(about, R.id.tv_my_info_explain_phone);
        assertEquals("tel:400-000-0000", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void logOutForgetsTheUserAndTargetsAskToLogInAgain() {
        logIn(user("13500000003", "pw", 2));
        // Registered only for this block and unregistered in finally, so a failing assertion
        // cannot leave the test subscribed on the shared default bus.
        EventBus.getDefault().register(this);
        try {
            MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
            click(settings, R.id.bt_my_info_setting_dele);
            // The confirm dialog is a DialogFragment added after the click, so the looper runs
            // until the fragment manager holds it.
            TestSupport.waitFor(() -> settings.getSupportFragmentManager().getFragments().size() > 0);
            DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().getFragments().get(0);
            dialog.getDialog().findViewById(R.id.hint_out_affirm).performClick();

            assertNotNull(logoutEvent);
            assertTrue(settings.isFinishing());
            assertTrue(started(settings, LoginActivity.class));
            assertEquals(0, SharedPreferencesUtil.getInstance(settings).readUser().getId());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // With no user saved, saving targets shows a dialog instead of sending them.
        MySugarTargetActivity targets = Robolectric.buildActivity(MySugarTargetActivity.class).setup().get();
        click(targets, R.id.tv_title_right_text);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savesTheTargetsOfALoggedInUser() {
        JsonObject row = user("13300000001", "pw", 2);
        row.addProperty("PPBGLow", 5.0);
        logIn(row);
        MySugarTargetActivity a = Robolectric.buildActivity(MySugarTargetActivity.class).setup().get();
        assertEquals("5.0", ((TextView) a.findViewById(R.id.et_my_info_record_target_one)).getText().toString());
        // The defaults button resets the fields; after saving, the backend row shows this as
        // PPBGLow 4.4, and only field four is then set by hand.
        click(a, R.id.bt_my_info_record_target_default);
        type(a, R.id.et_my_info_record_target_four, "8.5");
        click(a, R.id.tv_title_right_text);
        TestSupport.waitFor(a::isFinishing);

        assertEquals(4.4, row.get("PPBGLow").getAsDouble(), 0);
        assertEquals(8.5, row.get("PPBSHigh").getAsDouble(), 0);
        assertEquals(8.5, SharedPreferencesUtil.getInstance(a).readUser().getPPBSHigh(), 0);
    }
}
