/*
 * Checks what MainActivity does when it is set up: it starts CountDownService with the app-launch
 * operation, then DrugAlarmService, and its user, health, setting and feedback entries open the
 * matching screens. The user entry follows the login state through the default EventBus. A
 * LoginEvent switches its label to the user's name and its target to MyUserInfoModifyActivity.
 * Clearing the stored user and posting NotifiUseLogEvent brings back the login label and
 * LoginActivity.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.eventbus.LoginEvent;
import com.obrinor.tangmeng.eventbus.NotifiUseLogEvent;
import com.obrinor.tangmeng.service.CountDownService;
import com.obrinor.tangmeng.service.DrugAlarmService;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMainEntriesTest {

    /**
     * Assigned by the test before opens is called, because opens clicks views on this activity.
     */
    private MainActivity main;

    /**
     * Clicks the view with this id and returns the class name of the activity it started.
     * getNextStartedActivity removes the entry it returns, so each call sees only the start caused
     * by its own click.
     */
    private String opens(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startsTheRemindersAndTheEntriesFollowTheLoginState() {
        TestSupport.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started services are read back in the order they were started, so the first must be the
        // countdown service and the second the drug alarm service.
        Intent countDown = shadowOf(main).getNextStartedService();
        assertEquals(CountDownService.class.getName(), countDown.getComponent().getClassName());
        // The default of -1 makes a missing operateType extra fail this assert instead of matching
        // by chance.
        assertEquals(CountDownService.OperationAppLaunch, countDown.getIntExtra("operateType", -1));
        assertEquals(DrugAlarmService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        TextView user = (TextView) main.findViewById(R.id.tv_main_user);
        assertEquals("登录", user.getText().toString());
        assertEquals(LoginActivity.class.getName(), opens(R.id.tv_main_user));
        assertEquals(MyHealthActivity.class.getName(), opens(R.id.tv_main_health));
        assertEquals(MySettingActivity.class.getName(), opens(R.id.tv_main_setting));
        assertEquals(MyFeedBackActivity.class.getName(), opens(R.id.tv_main_feedback));

        // The name expected below is 糖友 followed by the last four digits of this number, 0201.
        int userId = TestSupport.loginUser("13900000201", "123456");
        // The assert follows at once with no looper idle, so the label must already have changed
        // by the time post returns.
        EventBus.getDefault().post(new LoginEvent(userId));
        assertEquals("糖友0201", user.getText().toString());
        assertEquals(MyUserInfoModifyActivity.class.getName(), opens(R.id.tv_main_user));

        // The stored user is removed first, so that when NotifiUseLogEvent arrives the screen
        // finds no logged-in user.
        SharedPreferencesUtil.getInstance(main).removeUser();
        EventBus.getDefault().post(new NotifiUseLogEvent());
        assertEquals("登录", user.getText().toString());
        assertEquals(LoginActivity.class.getName(), opens(R.id.tv_main_user));
    }
}
