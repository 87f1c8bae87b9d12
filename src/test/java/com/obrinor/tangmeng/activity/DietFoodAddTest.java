/*
 * Robolectric tests of the food-add screen reached from the diet page. Each test logs a user in,
 * opens DietActivity, taps the breakfast plus icon and builds FoodAddSearchActivity from the
 * intent that tap started. The tests then drive the category pages, the search list, the add
 * dialog, the cart and the save. They check the results in the local database, in
 * SharedPreferencesUtil and in the backend's store. Data reaches the screen asynchronously, so
 * most steps poll with TestSupport.waitFor, and the small helpers find a category page and count
 * its data rows.
 */
package com.obrinor.tangmeng.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.tangmeng.DietTestSupport;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.bean.FoodListInfo;
import com.obrinor.tangmeng.fragment.FoodAddDialogFragment;
import com.obrinor.tangmeng.fragment.FoodListFragment;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.DietUtil;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.DietData;
import com.obrinor.tangmeng.util.pojo.DietItemData;
import com.obrinor.tangmeng.util.pojo.FoodData;
import com.obrinor.tangmeng.util.pojo.FoodUnitData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DietFoodAddTest {

    /**
     * Set in setUp and used as the date key when the saved diet rows are queried by user and date.
     */
    private String today;

    @Before
    public void setUp() {
        // Obtains the backend before any activity is built; later steps reach its store through
        // the same call.
        TestSupport.backend();
        today = Util.getCurrentTimeYYYYMMDD();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock, so posted UI
        // updates land before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the pager's smooth scroll run to its end, as the frames drawn meanwhile would. */
    private static void settle(FoodAddSearchActivity activity) {
        // Advancing the clock two seconds lets the pager's smooth-scroll time run out. The first
        // computeScroll moves the pager to the scroller's final offset, and the second, finding
        // the scroller done, lets the pager end the scroll. idle then runs whatever that posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_show_food);
        pager.computeScroll();
        pager.computeScroll();
        idle();
    }

    /** Opens the add screen for breakfast from the diet page, as the plus icon does. */
    private FoodAddSearchActivity openAdd(int userId) {
        // The login has to come before DietActivity is built, and the same user id is later used
        // to filter the saved rows.
        DietTestSupport.login(userId, 2000, 1);
        DietActivity diet = Robolectric.buildActivity(DietActivity.class).setup().get();
        idle();
        diet.findViewById(R.id.iv_diet_time_point_plus).performClick();
        // The shadow keeps the intent that the plus icon started, so the add screen is built with
        // the same extras; the first test relies on this for its breakfast title.
        return Robolectric.buildActivity(FoodAddSearchActivity.class, shadowOf(diet).getNextStartedActivity()).setup().get();
    }

    private static FoodListFragment page(FoodAddSearchActivity activity, String category) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment whose view exists is returned; before the pager has made the page
            // this returns null, so callers wait until it is non-null.
            if (f instanceof FoodListFragment && category.equals(f.getArguments().getString("category")) && f.getView() != null) {
                return (FoodListFragment) f;
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Counts only the data rows. For example, a list with one header and three foods has an
        // adapter count of 4, and this returns 3. That is also why item clicks use position 1 for
        // the first food.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    private static ListView list(FoodListFragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.lv_show_food)).getRefreshableView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The add dialog's view once it shows a food. */
    private static View dialog(FoodAddSearchActivity activity) {
        // The dialog is filled in after the food's details arrive, so this polls until the
        // fragment has a view whose food-name text is not empty.
        TestSupport.waitFor(() -> {
            FoodAddDialogFragment f = DietTestSupport.fragment(activity, FoodAddDialogFragment.class);
            return f != null && f.getView() != null && !text(f.getView(), R.id.food_add_tv_show_food_name).isEmpty();
        });
        return DietTestSupport.fragment(activity, FoodAddDialogFragment.class).getView();
    }

    @Test
    public void aFoodOfACategoryGoesIntoTheCartAndTheTickSavesTheCart() {
        FoodAddSearchActivity activity = openAdd(711);
        assertEquals("添加早餐", text(activity.getWindow().getDecorView(), R.id.tv_title_name));
        // Selects the "主食" category; its page is ready once it shows three foods.
        activity.findViewById(R.id.rb_food_add_two).performClick();
        TestSupport.waitFor(() -> page(activity, "主食") != null && rows(list(page(activity, "主食"))) == 3);
        // Position 1 is the first food after the list's header.
        list(page(activity, "主食")).performItemClick(null, 1, 0);
        View dialogView = dialog(activity);
        assertEquals("米饭", text(dialogView, R.id.food_add_tv_show_food_name));
        assertEquals("116", text(dialogView, R.id.food_add_tv_rl_num));
        // The tick in the dialog only adds the food to the cart. The title's count turns to 1, and
        // the category's foods are kept in preferences under the category name.
        dialogView.findViewById(R.id.food_add_iv_commit).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title_name_add_search).getVisibility());
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_title_name_add_num));
        assertTrue(SharedPreferencesUtil.getInstance(activity).read("主食") != null);

        // The title's tick saves the cart and finishes the screen. This leaves one DietData and
        // one DietItemData for today, sets FoodData 1's use count to 1 and stores two of its units
        // locally.
        activity.findViewById(R.id.iv_title_right_img).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, DietTestSupport.byUserAndDate(DietData.class, 711, today).size());
        List<DietItemData> items = DietTestSupport.byUserAndDate(DietItemData.class, 711, today);
        assertEquals(1, items.size());
        assertEquals("米饭", items.get(0).getNewFoodName());
        assertEquals(116, items.get(0).getRl(), 0.001);
        assertEquals(1, DbUtils.getQueryByWhere(FoodData.class, "Id", new String[]{"1"}).get(0).getUseCount());
        assertEquals(2, DbUtils.getQueryByWhere(FoodUnitData.class, "FoodId", new String[]{"1"}).size());
    }

    @Test
    public void aSearchedFoodIsKeptInAHistoryWhichCanBeClearedAndBackDropsTheCart() {
        FoodAddSearchActivity activity = openAdd(712);
        ((EditText) activity.findViewById(R.id.et_food_add_search)).setText("鸡");
        ListView results = ((PullToRefreshListView) activity.findViewById(R.id.pr_food_add_show_search)).getRefreshableView();
        // shown and laid out with its rows
        TestSupport.waitFor(() -> rows(results) == 2 && results.isShown() && results.getChildCount() == results.getAdapter().getCount());
        // Position 1 is the first of the two results after the list's header.
        results.performItemClick(null, 1, 0);
        // Only the id is handed on: the dialog asks the backend for the food.
        assertTrue(text(dialog(activity), R.id.food_add_tv_show_food_name).contains("鸡"));
        // dialog waits again but returns the same dialog's view, whose tick adds the food to the
        // cart.
        dialog(activity).findViewById(R.id.food_add_iv_commit).performClick();
        idle();
        // DietUtil.DietItemCart is static, so it still holds the food after the dialog closes.
        assertEquals(1, DietUtil.DietItemCart.size());

        // Cancel followed by the search icon, done twice, ends with the history list showing the
        // searched key.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.tv_cancel).performClick();
            activity.findViewById(R.id.iv_food_add_search).performClick();
        }
        ListView history = (ListView) activity.findViewById(R.id.xf_food_add_show_search);
        // The one footer is the clear row. The adapter count of 2 is the one kept key plus that
        // footer.
        assertEquals(1, history.getFooterViewsCount());
        assertEquals(2, history.getAdapter().getCount());
        // Position 1 is the footer. Tapping it removes the kept keys from preferences and takes
        // the footer away.
        history.performItemClick(null, 1, 0);
        assertNull(SharedPreferencesUtil.getInstance(activity).read("searchFoodName"));
        assertEquals(0, history.getFooterViewsCount());

        // Leaving with back empties the static cart, so nothing picked here stays in it.
        activity.onBackPressed();
        assertEquals(0, DietUtil.DietItemCart.size());
    }

    /** A tick tapped before the food's details have come saves nothing and keeps the dialog; once they show it adds the food. */
    @Test
    public void theTickWaitsForTheFoodsDetails() {
        FoodAddSearchActivity activity = openAdd(716);
        ((EditText) activity.findViewById(R.id.et_food_add_search)).setText("鸡");
        ListView results = ((PullToRefreshListView) activity.findViewById(R.id.pr_food_add_show_search)).getRefreshableView();
        TestSupport.waitFor(() -> rows(results) == 2);
        // While the test holds the store's monitor, backend work that locks the same store cannot
        // finish. The dialog therefore opens with no details, and the tick is tapped in that
        // state.
        synchronized (TestSupport.backend().store) {
            results.performItemClick(null, 1, 0);
            idle();
            DietTestSupport.fragment(activity, FoodAddDialogFragment.class).getView().findViewById(R.id.food_add_iv_commit).performClick();
        }
        // Once the lock is released, dialog waits for the food's name, and this tick adds it. A
        // count of 1 shows that the earlier tap added nothing.
        dialog(activity).findViewById(R.id.food_add_iv_commit).performClick();
        idle();
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_title_name_add_num));
    }

    /** A page that failed to come is asked for again by the next pull, and the list leaves its loading state. */
    @Test
    public void aFailedPageOfTheSearchIsAskedForAgain() throws Exception {
        synchronized (TestSupport.backend().store) {
            // Eleven copies of the rice row named 燕麦粥0 to 燕麦粥10 give a search that fills one page
            // of 10 plus one more row. Removing Id lets the insert give each copy a new id.
            JsonObject rice = TestSupport.backend().store.table("Food").where(f -> f.get("Name2").getAsString().equals("米饭")).get(0);
            for (int i = 0; i < 11; i++) {
                JsonObject food = rice.deepCopy();
                food.remove("Id");
                food.addProperty("Name2", "燕麦粥" + i);
                TestSupport.backend().store.table("Food").insert(food);
            }
        }
        FoodAddSearchActivity activity = openAdd(717);
        ((EditText) activity.findViewById(R.id.et_food_add_search)).setText("燕麦粥");
        PullToRefreshListView search = (PullToRefreshListView) activity.findViewById(R.id.pr_food_add_show_search);
        TestSupport.waitFor(() -> rows(search.getRefreshableView()) == 10);
        // With the backend unreachable, the pull for the second page fails, and the wait checks
        // that the list still leaves its refreshing state.
        TestSupport.offline(() -> {
            pullUp(search);
            TestSupport.waitFor(() -> !search.isRefreshing());
        });
        // The same pull, made online, fetches the page that failed, giving 10 plus 1 rows.
        pullUp(search);
        TestSupport.waitFor(() -> !search.isRefreshing());
        assertEquals(11, rows(search.getRefreshableView()));
    }

    /** Pulls the list up, as the user's drag ends. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView list) throws Exception {
        // No drag can be made in the test, so the library's private listener field is read by
        // reflection and its pull-up handler is called directly.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        // Puts the list in its refreshing state first, so callers' waits on isRefreshing end only
        // when the app's handling completes the refresh.
        list.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    @Test
    public void theUsedPageListsEachLocalFoodOnceAfterBeingRecreated() {
        DietTestSupport.login(714, 2000, 1);
        // A local FoodData with id 1 and a use count is inserted, so the same food can come both
        // from the local database and from the backend.
        FoodData used = new FoodData();
        used.setId(1);
        used.setName2("米饭");
        used.setUnit("克");
        used.setUseCount(3);
        DbUtils.insert(used);
        FoodAddSearchActivity activity = openAdd(714);
        TestSupport.waitFor(() -> rows(list(page(activity, "常用"))) > 1);
        // Moving to the last tab and back makes the pager build the "常用" page's view again, and
        // the lookup below finds the newly made fragment.
        activity.findViewById(R.id.rb_food_add_ten).performClick();
        settle(activity);
        activity.findViewById(R.id.rb_food_add_one).performClick();
        settle(activity);
        FoodListFragment usedPage = page(activity, "常用");
        TestSupport.waitFor(() -> rows(list(usedPage)) > 1);
        int rice = 0;
        // Runs from 1 to the row count inclusive because position 0 is the header. Rice must be
        // counted exactly once.
        for (int i = 1; i <= rows(list(usedPage)); i++) {
            rice += ((FoodListInfo.DataBean) list(usedPage).getAdapter().getItem(i)).getId() == 1 ? 1 : 0;
        }
        assertEquals(1, rice);
    }

    @Test
    public void aNewFoodIsKeptUnderAddedFoods() {
        FoodAddSearchActivity activity = openAdd(715);
        // The page was seen before: its foods are cached.
        SharedPreferencesUtil.getInstance(activity).save("添加食物", new ArrayList<FoodListInfo.DataBean>());
        // This label opens FoodAddNewActivity, which is built from the started intent like the
        // other screens.
        activity.findViewById(R.id.tv__food_add_seventeen).performClick();
        FoodAddNewActivity add = Robolectric.buildActivity(FoodAddNewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_food_new_name)).setText("燕麦饭");
        ((EditText) add.findViewById(R.id.et_food_new_rl)).setText("120");
        ((EditText) add.findViewById(R.id.et_food_new_tshhw)).setText("24");
        // The title's text button submits the new food, and the screen finishes once the save is
        // done.
        add.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(add::isFinishing);
        List<JsonObject> kept = TestSupport.backend().store.table("Food").where(f -> f.get("Name2").getAsString().equals("燕麦饭"));
        // The backend keeps the new food in the "添加食物" category.
        assertEquals("添加食物", kept.get(0).get("Category2").getAsString());
        // The cached page list, seeded empty above, gets the new food appended as its last entry.
        List<FoodListInfo.DataBean> page = (List<FoodListInfo.DataBean>) SharedPreferencesUtil.getInstance(activity).read("添加食物");
        assertEquals("燕麦饭", page.get(page.size() - 1).getName2());
    }
}
