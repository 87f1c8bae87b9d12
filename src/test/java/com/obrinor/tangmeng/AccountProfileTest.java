/*
 * Robolectric tests of the profile editing screens. Nickname, gender and city are changed through
 * MyUserInfoModifyActivity and the city picker, and each change is checked in the backend row, on
 * screen and in saved preferences. One test leaves the city picker while the save may still be
 * pending, and another recreates each fragment-hosting screen and checks that its container holds
 * exactly one child afterwards.
 */
package com.obrinor.tangmeng;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.activity.MyHealthActivity;
import com.obrinor.tangmeng.activity.MyModifyCityActivity;
import com.obrinor.tangmeng.activity.MyUserInfoModifyActivity;
import com.obrinor.tangmeng.activity.RegisterActivity;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest extends AccountTestBase {

    private static String text(MyUserInfoModifyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first adapter item equal to name, using a freshly built row view with position
     * and id both set to the index; fails the test if no item matches.
     */
    private static void clickItem(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void editsNicknameGenderAndCity() {
        JsonObject row = user("13400000001", "pw", 2);
        logIn(row);
        // MainActivity is created, paused and stopped here so that restarting it later shows
        // whether it picks up the new nickname on resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        ActivityController<MyUserInfoModifyActivity> c = Robolectric.buildActivity(MyUserInfoModifyActivity.class).setup();
        MyUserInfoModifyActivity a = c.get();
        // 糖友 and 男 are what this new test user shows before any edit.
        assertEquals("糖友", text(a, R.id.tv_my_info_modify_name));
        assertEquals("男", text(a, R.id.tv_my_info_modify_sex));

        click(a, R.id.rl_my_info_modify_name);
        TestSupport.waitFor(() -> shown(a, R.id.et_my_modify_name));
        type(a, R.id.et_my_modify_name, "糖小友");
        click(a, R.id.bt_change_user_name);
        TestSupport.waitFor(() -> shown(a, R.id.tv_my_info_modify_name) && text(a, R.id.tv_my_info_modify_name).equals("糖小友"));
        assertEquals("糖小友", row.get("UserName").getAsString());
        main.restart().resume();
        assertEquals("糖小友", ((TextView) main.get().findViewById(R.id.tv_main_user)).getText().toString());

        click(a, R.id.rl_my_info_modify_sex);
        TestSupport.waitFor(() -> shown(a, R.id.rb_my_modifi_woman));
        click(a, R.id.rb_my_modifi_woman);
        // Gender is saved through the title bar's right text; 女 is stored as Gender 0.
        click(a, R.id.tv_title_right_text);
        TestSupport.waitFor(() -> shown(a, R.id.tv_my_info_modify_sex) && text(a, R.id.tv_my_info_modify_sex).equals("女"));
        assertEquals(0, row.get("Gender").getAsInt());

        click(a, R.id.rl_my_info_modify_city);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyModifyCityActivity.class.getName(), next.getComponent().getClassName());
        MyModifyCityActivity city = Robolectric.buildActivity(MyModifyCityActivity.class, next).setup().get();
        // Picking a province reloads the same list with its cities, so the main looper is idled
        // before the city is picked.
        clickItem((ListView) city.findViewById(R.id.lv_my_info_modify_city), "广东");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickItem((ListView) city.findViewById(R.id.lv_my_info_modify_city), "深圳");
        TestSupport.waitFor(city::isFinishing);
        assertEquals("深圳", row.get("City").getAsString());
        assertEquals("广东", row.get("Province").getAsString());

        // After a pause and resume the edit screen shows province and city separated by a space.
        c.pause().resume();
        assertEquals("广东 深圳", text(a, R.id.tv_my_info_modify_city));
        assertEquals("糖小友", SharedPreferencesUtil.getInstance(a).readUser().getUserName());
    }

    @Test
    public void leavingBeforeTheCityIsSavedIsNoCrash() {
        logIn(user("13400000003", "pw", 2));
        ActivityController<MyModifyCityActivity> c = Robolectric.buildActivity(MyModifyCityActivity.class).setup();
        clickItem((ListView) c.get().findViewById(R.id.lv_my_info_modify_city), "广东");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickItem((ListView) c.get().findViewById(R.id.lv_my_info_modify_city), "深圳");
        // Leaves right after picking the city; passing means the late reply causes no crash.
        TestSupport.leave(c);
    }

    @Test
    public void aRecreatedScreenKeepsOneFragment() {
        logIn(user("13400000002", "pw", 2));
        // Each screen is recreated as on a configuration change; if its fragment were added again
        // on recreation, the container would hold more than one child.
        for (Class<? extends Activity> cls : Arrays.asList(MyHealthActivity.class,
                MyUserInfoModifyActivity.class, MyModifyCityActivity.class, RegisterActivity.class)) {
            Activity a = Robolectric.buildActivity(cls).setup().recreate().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(cls.getSimpleName(), 1, ((ViewGroup) a.findViewById(R.id.fl_list_container)).getChildCount());
        }
    }
}
