/*
 * Checks adding, editing and deleting sport records through the sport home screen, the type picker
 * and the add/edit screen, judged by the rows left in the backend's "SportRecord" table. setUp
 * logs in a random user and constructs a SportStepServiceTest.Steps whose instance is then
 * dropped, so only its construction matters. Records for another screen are seeded with
 * SportStepCountTest.addRecord. Reads and direct edits of the store happen while holding the
 * store's monitor, as addRecord does. A test finishes the add screen, and waits for it to be
 * finishing, before reading the store.
 */
package com.obrinor.tangmeng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.bean.SportTypeInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.server.Store;
import com.obrinor.tangmeng.service.SportStepServiceTest;
import com.obrinor.tangmeng.ui.MyListView;
import com.obrinor.tangmeng.ui.SportShareDialogFragment;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportRecordTest {
    private int userId;
    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.backend().store;
        // The suffix is 100 to 999, so the phone always has 11 digits; for example, random 0.25
        // gives 100 + 225 and "13900139325".
        userId = TestSupport.loginUser("13900139" + (100 + (int) (Math.random() * 900)), "123456");
        new SportStepServiceTest.Steps();
    }

    private List<JsonObject> records() {
        // The lookup holds the store's lock, like every other direct access to the store in these
        // tests.
        synchronized (store) {
            return store.table("SportRecord").where(r -> r.get("UserId").getAsInt() == userId);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addsASportRecordFromTheSportScreen() {
        final SportStepCountActivity home = Robolectric.buildActivity(SportStepCountActivity.class).setup().get();
        home.findViewById(R.id.iv_title_right_img).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        SportShareDialogFragment more = (SportShareDialogFragment) home.getSupportFragmentManager().findFragmentByTag("SportShareDialogFragment");
        more.getView().findViewById(R.id.tv_sport_add).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        SportAddActivity add = Robolectric.buildActivity(SportAddActivity.class, addIntent).setup().get();
        // An add screen opened without an id hides the delete button.
        assertEquals(View.GONE, add.findViewById(R.id.btn_sport_delete).getVisibility());

        add.findViewById(R.id.rl_sport_type).performClick();
        SportTypeSelectActivity types = Robolectric.buildActivity(SportTypeSelectActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) types.findViewById(R.id.vp_sport_type);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("移动", pager.getAdapter().getPageTitle(1));
        // Idling lets the pager build its page views, so the list can be found below.
        shadowOf(Looper.getMainLooper()).idle();
        ListView sports = (ListView) pager.findViewById(R.id.lv_sport_list);
        sports.performItemClick(null, 1, 1);   // 常用: 慢跑, 210 千卡/30分钟
        // Picking a sport closes the type picker; the add screen already shows the choice at the
        // next check, with no result delivered by the test.
        assertTrue(types.isFinishing());

        assertEquals("慢跑", text(add, R.id.tv_sport_type));
        ((EditText) add.findViewById(R.id.et_sport_duration)).setText("45");
        // Heat scales the sport's 30-minute value by duration: 210 * 45 / 30 = 315.
        assertEquals("315", text(add, R.id.tv_sport_heat));
        // The time text reads "yyyy-MM-dd HH:mm", so characters 0 to 9 give SportDay and those
        // from 11 on give StartTime.
        String time = text(add, R.id.tv_sport_time);
        add.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(() -> add.isFinishing());

        JsonObject row = records().get(0);
        assertEquals("慢跑", row.get("SportName").getAsString());
        assertEquals("常用", row.get("CategoryName").getAsString());
        assertEquals("203", row.get("ImgId").getAsString());
        assertEquals(45, row.get("Duration").getAsInt());
        assertEquals(315, row.get("HeatConsumption").getAsInt());
        assertEquals(time.substring(0, 10), row.get("SportDay").getAsString());
        assertEquals(time.substring(11), row.get("StartTime").getAsString());
        // The home screen, still alive, refreshes its list once the new record is saved.
        TestSupport.waitFor(() -> ((MyListView) home.findViewById(R.id.sport_step_count_bottom_show_list)).getAdapter().getCount() == 1);
    }

    @Test
    public void editsAndDeletesASportRecord() {
        String today = Util.getCurrentTimeYYYYMMDD();
        SportStepCountTest.addRecord(userId, today, "快走", 30, 129);
        final SportStepCountActivity home = Robolectric.buildActivity(SportStepCountActivity.class).setup().get();
        final MyListView list = (MyListView) home.findViewById(R.id.sport_step_count_bottom_show_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // The item click starts the edit screen with the record's id; the same intent is reused
        // below to open the record a second time.
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(home).getNextStartedActivity();

        final SportAddActivity a = Robolectric.buildActivity(SportAddActivity.class, edit).setup().get();
        TestSupport.waitFor(() -> text(a, R.id.tv_sport_type).equals("快走"));
        assertEquals("30", text(a, R.id.et_sport_duration));
        assertEquals("129", text(a, R.id.tv_sport_heat));
        // The seeded StartTime "08:30" joins the SportDay into the same time text that a new
        // record shows.
        assertEquals(today + " 08:30", text(a, R.id.tv_sport_time));
        ((EditText) a.findViewById(R.id.et_sport_duration)).setText("60");
        // Changing the duration recomputes heat from the loaded 129 per 30 minutes: 129 * 60 / 30
        // = 258.
        assertEquals("258", text(a, R.id.tv_sport_heat));
        a.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(() -> a.isFinishing());
        // Saving an opened record updates it in place; the count stays at 1.
        assertEquals(1, records().size());
        assertEquals(60, records().get(0).get("Duration").getAsInt());
        assertEquals(258, records().get(0).get("HeatConsumption").getAsInt());

        final SportAddActivity d = Robolectric.buildActivity(SportAddActivity.class, edit).setup().get();
        TestSupport.waitFor(() -> text(d, R.id.tv_sport_type).equals("快走"));
        d.findViewById(R.id.btn_sport_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm_login).performClick();
        TestSupport.waitFor(() -> d.isFinishing());
        assertTrue(records().isEmpty());
        // The home list built before the edit drops to zero rows after the deletion.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void deletingAGoneRecordFailsAndStays() {
        final JsonObject row = SportStepCountTest.addRecord(userId, Util.getCurrentTimeYYYYMMDD(), "快走", 30, 129);
        final SportAddActivity d = Robolectric.buildActivity(SportAddActivity.class,
                new Intent().putExtra("id", row.get("Id").getAsInt())).setup().get();
        TestSupport.waitFor(() -> text(d, R.id.tv_sport_type).equals("快走"));
        // The row is removed behind the screen's back after it has loaded, so the confirmed delete
        // asks the server for a record it no longer has.
        synchronized (store) {
            store.table("SportRecord").remove(row.get("Id").getAsInt());
        }
        d.findViewById(R.id.btn_sport_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_login).performClick();
        TestSupport.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // On the failure toast, the screen stays open.
        assertTrue(!d.isFinishing());
    }

    @Test
    public void savingNeedsALogin() {
        // Saving an empty user bean replaces the logged-in user, so the app sees no login.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveUser(new UserInfo.DataBean());
        SportAddActivity a = Robolectric.buildActivity(SportAddActivity.class).setup().get();
        // Posting a sport on the default EventBus sets the sport type without going through the
        // picker, so only the login is missing when saving.
        EventBus.getDefault().post(sport("快走", 129));
        ((EditText) a.findViewById(R.id.et_sport_duration)).setText("30");
        a.findViewById(R.id.tv_title_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving without a login shows a dialog; it starts no activity, leaves the screen open and
        // writes nothing.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(!a.isFinishing() && records().isEmpty());
    }

    /**
     * Only the name and the 30-minute heat are set, which is all the add screen reads here.
     */
    private static SportTypeInfo.SportTypesBean.SportsBean sport(String name, int heat) {
        SportTypeInfo.SportTypesBean.SportsBean s = new SportTypeInfo.SportTypesBean.SportsBean();
        s.setSportName(name);
        s.setHeatConsumption(heat);
        return s;
    }
}
