/*
 * Drives MyInfoLogActivity's log, statistics and curve pages through their radio buttons, then
 * inspects the fragment placed in fl_list_container. Log tabs are reached by moving the page's
 * ViewPager and taking the child fragment at the same index. Pull-to-refresh is triggered by
 * calling the list's registered listener through reflection, so no gesture is needed. Data are
 * seeded by reusing SugarlogRecordTest's login and storeReading, by inserting JSON straight into
 * backend tables under the store's lock, and by writing diet rows through DbUtils. Every check
 * that depends on a server response waits with TestSupport.waitFor.
 */
package com.obrinor.tangmeng.activity;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.fragment.MyInfoLogFragment;
import com.obrinor.tangmeng.server.Backend;
import com.obrinor.tangmeng.ui.ImageGalleryPagerFrg;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.DietData;
import com.obrinor.tangmeng.util.pojo.DietItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static com.obrinor.tangmeng.activity.SugarlogRecordTest.login;
import static com.obrinor.tangmeng.activity.SugarlogRecordTest.storeReading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** MyInfoLogActivity: the log centre's six tabs (records by day, paged by date), the statistics and the curve. */
@RunWith(RobolectricTestRunner.class)
public class SugarlogLogCentreTest {
    /**
     * A field initializer, so each test instance gets the backend before any test method runs.
     */
    private final Backend backend = TestSupport.backend();

    private static String daysAgo(int n) {
        return Util.dayOfBeforeDay(Util.getCurrentTimeYYYYMMDD(), n);
    }

    /**
     * Clicking the page's radio button swaps the fragment; idling the main looper commits that
     * swap before the caller looks it up.
     */
    private static MyInfoLogActivity open(int page) {
        MyInfoLogActivity a = Robolectric.buildActivity(MyInfoLogActivity.class).setup().get();
        a.findViewById(page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Fragment page(MyInfoLogActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_list_container);
    }

    private static Fragment tab(MyInfoLogActivity a, int i) {
        ((ViewPager) page(a).getView().findViewById(R.id.vp_content_choose)).setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the child fragment by index assumes the child manager lists the tabs in pager
        // order.
        return ((MyInfoLogFragment) page(a)).getChildFragmentManager().getFragments().get(i);
    }

    private static PullToRefreshExpandableListView list(Fragment f) {
        View v = f.getView().findViewById(R.id.pre_my_info_log_log_sugar);
        // The sugar-style tabs use one list id and the blood-pressure tab another, so the second
        // is tried when the first is absent.
        return (PullToRefreshExpandableListView) (v != null ? v : f.getView().findViewById(R.id.ple_record_blood_press));
    }

    private static int groups(Fragment f) {
        ExpandableListAdapter adapter = list(f).getRefreshableView().getExpandableListAdapter();
        // Before the first load sets an adapter, a tab counts as having zero groups.
        return adapter == null ? 0 : adapter.getGroupCount();
    }

    @SuppressWarnings("unchecked")
    private static void pull(Fragment f, boolean up) throws Exception {
        // The listener lives in PullToRefreshBase's private mOnRefreshListener2 field; reading it
        // by name lets a pull be simulated, but it depends on that field name in the library.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ExpandableListView> l = (PullToRefreshBase.OnRefreshListener2<ExpandableListView>) field.get(list(f));
        if (up) {
            l.onPullUpToRefresh(list(f));
        } else {
            l.onPullDownToRefresh(list(f));
        }
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private int reading(int userId, int daysAgo, int timePoint, double value) {
        // Converts an offset in days into a date, stores a reading with an empty note, and returns
        // its Id.
        return storeReading(backend, userId, daysAgo(daysAgo), timePoint, value, "").get("Id").getAsInt();
    }

    private void store(String table, String json) {
        synchronized (backend.store) {
            backend.store.table(table).insert(JsonParser.parseString(json).getAsJsonObject());
        }
    }

    @Test
    public void sugarTabPagesByDateAndOpensAReading() throws Exception {
        int userId = login(7301);
        for (int i = 0; i < 12; i++) {
            reading(userId, i, 1, 5.0);
        }
        // Today gets a second reading at time point 5, so today's group has two children while the
        // other eleven days have one each.
        int todayId = reading(userId, 0, 5, 9.5);
        MyInfoLogActivity a = open(R.id.rb_my_info_log_log);
        TabLayout tabs = (TabLayout) page(a).getView().findViewById(R.id.tab_drug_choose);
        assertEquals("6 血压", tabs.getTabCount() + " " + tabs.getTabAt(4).getText());
        Fragment sugar = tab(a, 0);
        // The first page shows 10 days out of 12; pulling up loads the remaining 2.
        TestSupport.waitFor(() -> groups(sugar) == 10);
        ExpandableListView elv = list(sugar).getRefreshableView();
        assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(0));
        pull(sugar, true);
        TestSupport.waitFor(() -> groups(sugar) == 12);
        pull(sugar, true);
        // A pull up with nothing left switches the list to PULL_FROM_START, turning off further
        // loading from the end.
        TestSupport.waitFor(() -> list(sugar).getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        // a refresh starts again from the newest day and pages again
        pull(sugar, false);
        TestSupport.waitFor(() -> groups(sugar) == 10);
        // A pull down reloads the first 10 days and turns loading from the end back on (mode
        // BOTH).
        assertEquals(PullToRefreshBase.Mode.BOTH, list(sugar).getMode());
        // Child 1 of group 0 is today's second reading, and clicking it opens that reading by its
        // Id.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        assertEquals(todayId, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
        // with every reading gone, a refresh empties the list
        synchronized (backend.store) {
            // Removing rows directly from the table, under the lock, lets the next refresh find
            // nothing for this user.
            backend.store.table("BloodSugar").rows.removeIf(r -> r.get("UserId").getAsInt() == userId);
        }
        pull(sugar, false);
        TestSupport.waitFor(() -> list(sugar).getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(0, elv.getCount());
        // a refresh that cannot reach the server ends too
        TestSupport.offline(() -> {
            // The refreshing state is cleared first, so waiting until it is no longer refreshing
            // shows that the failed request ended the refresh.
            list(sugar).setRefreshing(false);
            pull(sugar, false);
            TestSupport.waitFor(() -> !list(sugar).isRefreshing());
        });
    }

    @Test
    public void otherTabsListTheirRecords() throws Exception {
        int userId = login(7302);
        DietData day = new DietData();
        DietItemData lunch = new DietItemData();
        day.setUserId(userId);
        lunch.setUserId(userId);
        day.setDate(daysAgo(1));
        lunch.setDate(daysAgo(1));
        day.setTotalRl(2000);
        lunch.setDietType(2);
        lunch.setRl(650);
        DbUtils.insert(day);
        // The diet tab reads local DbUtils rows: a day total of 2000, and a lunch (diet type 2) of
        // 650 on the same day.
        DbUtils.insert(lunch);
        // Each of the server-backed tabs gets one row on its own day, which is why each is
        // expected to show exactly one group.
        store("SportRecord", "{UserId:" + userId + ",ImgId:'1',SportName:'快走',Duration:30,HeatConsumption:129,StartTime:'07:00',SportDay:'" + daysAgo(2) + "'}");
        store("SportRecord", "{UserId:" + userId + ",ImgId:'1',SportName:'步行',IsWalk:1,Step:3000,HeatConsumption:90,StartTime:'06:00',SportDay:'" + daysAgo(2) + "'}");
        store("Hemoglobin", "{UserId:" + userId + ",Value:6.5,DateString:'" + daysAgo(3) + "'}");
        store("Examination", "{UserId:" + userId + ",Description:'血常规',CreateTime:'" + daysAgo(4) + "',ExaminationImage:["
                + "{Id:1,URL:'http://127.0.0.1/files/e1.jpg',Thumbnail:'t1'},{Id:2,URL:'http://127.0.0.1/files/e2.jpg',Thumbnail:'t2'}]}");
        store("BloodPressure", "{UserId:" + userId + ",DateTime:'" + daysAgo(5) + " 08:00',Time:'08:00',ValueSS:120,ValueSZ:80}");
        MyInfoLogActivity a = open(R.id.rb_my_info_log_log);
        Fragment diet = tab(a, 1);
        TestSupport.waitFor(() -> groups(diet) == 1);
        ExpandableListView dietList = list(diet).getRefreshableView();
        // Laying the list out makes it create child views, so findViewById can reach the diet
        // row's text fields.
        dietList.layout(0, 0, 480, 2000);
        assertEquals("650", ((TextView) dietList.findViewById(R.id.item_log_log_food_tv_lunch_one)).getText().toString());
        assertEquals("800", ((TextView) dietList.findViewById(R.id.item_log_log_food_tv_lunch_two_one)).getText().toString());
        for (int i = 2; i <= 5; i++) {
            Fragment f = tab(a, i);
            TestSupport.waitFor(() -> groups(f) == 1);
        }
        // a walking row reused for a timed sport shows minutes
        ExpandableListAdapter sport = list(tab(a, 2)).getRefreshableView().getExpandableListAdapter();
        // Child 1 is built with child 0's walking row as its convertView; that is the reuse the
        // check below covers.
        View row = sport.getChildView(0, 1, false, sport.getChildView(0, 0, false, null, null), null);
        assertEquals("30 分钟", ((TextView) row.findViewById(R.id.tv_step_count_bottom_time)).getText()
                + "" + ((TextView) row.findViewById(R.id.tv_step_count_bottom_time_units)).getText());
        Fragment exam = tab(a, 5);
        ExpandableListView examList = list(exam).getRefreshableView();
        // Layout creates the examination row and its photo grid so a thumbnail can be clicked.
        examList.layout(0, 0, 480, 2000);
        GridView grid = (GridView) examList.findViewById(R.id.itme_log_log_check_gv_show_pic);
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ImageGalleryPagerFrg gallery = (ImageGalleryPagerFrg) exam.getChildFragmentManager().getFragments().get(0);
        // Clicking the second thumbnail opens the image pager at position 1 with every URL of the
        // sheet, in stored order.
        assertEquals(1, gallery.getArguments().getInt("position"));
        assertEquals("http://127.0.0.1/files/e2.jpg", gallery.getArguments().getStringArrayList("urls").get(1));
    }

    @Test
    public void statisticsForAWeekAndAMonthOpenTheReadingOfACell() {
        int userId = login(7401);
        int fastingId = reading(userId, 0, 1, 5.0);
        reading(userId, 1, 4, 9.0);
        // The reading from 20 days ago falls outside the week, so the week counts 2 readings and
        // the month counts 3.
        reading(userId, 20, 7, 3.0);
        MyInfoLogActivity a = open(R.id.rb_my_info_log_chart);
        Fragment week = page(a);
        TestSupport.waitFor(() -> "2 ".equals(text(week, R.id.tv_chat_roundchart_masure_num)));
        // eAG 7.0, HbA1c (7.0 + 2.59) / 1.59
        assertEquals("正常50.0% 9.0 7.0 6.0 ", text(week, R.id.tv_chat_right_normal) + " " + text(week, R.id.tv_chart_right_hight_num)
                + " " + text(week, R.id.tv_chat_roundchart_num) + text(week, R.id.tv_chat_roundchart_right_sugar_num));
        // The week's statistics are also cached in preferences under "SugarChartOneWeek".
        assertNotNull(SharedPreferencesUtil.getInstance(a).read("SugarChartOneWeek"));
        ListView table = (ListView) week.getView().findViewById(R.id.myl_chat_bottom);
        // Layout creates the table's rows; the third cell of the first row opens the reading
        // stored with time point 1.
        table.layout(0, 0, 480, 400);
        table.getChildAt(0).findViewById(R.id.tv_item_chart_three).performClick();
        assertEquals(fastingId, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
        a.findViewById(R.id.rb_my_info_log_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> "3 ".equals(text(page(a), R.id.tv_chat_roundchart_masure_num)));
        // a page replaced while its statistics are asked for is not answered
        a.findViewById(R.id.rb_my_info_log_three_months).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.rb_my_info_log_month).performClick();
        // Settling lets the pending statistics responses arrive after the pages have changed; the
        // test passes if nothing fails on the way.
        TestSupport.settle();
    }

    @Test
    public void curveDrawsTheCheckedTimePointsAndTheShareInRange() {
        int userId = login(7402);
        reading(userId, 0, 1, 5.0);
        reading(userId, 2, 1, 6.5);
        // The reading from 40 days ago is at time point 2, apart from the two readings at time
        // point 1.
        reading(userId, 40, 2, 6.0);
        Fragment curve = page(open(R.id.rb_my_info_log_curve));
        LineChart line = (LineChart) curve.getView().findViewById(R.id.sugar_curve_chart);
        BarChart bar = (BarChart) curve.getView().findViewById(R.id.sugar_bar_chart);
        TestSupport.waitFor(() -> line.getData() != null);
        // With every time point checked, the line chart has 8 data sets; set 1 holds the two
        // time-point-1 readings from the default range.
        assertEquals(8, line.getData().getDataSets().size());
        assertEquals(2, line.getData().getDataSets().get(1).getValues().size());
        assertEquals(50f, bar.getData().getDataSets().get(0).getValues().get(1).getY(), 0);
        ((CheckBox) curve.getView().findViewById(R.id.cb_sugar_curve_time_1)).performClick();
        // Unchecking a time point removes its set at once, with no wait, so the chart is redrawn
        // on the click.
        assertEquals(7, line.getData().getDataSets().size());
        curve.getView().findViewById(R.id.rb_my_info_log_curve_3).performClick();
        // Choosing the _3 range redraws both charts at once; set 1 then holds a single value, and
        // bar 2 is at 100%.
        assertEquals(1, line.getData().getDataSets().get(1).getValues().size());
        assertEquals(100f, bar.getData().getDataSets().get(0).getValues().get(2).getY(), 0);
    }
}
