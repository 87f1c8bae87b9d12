/*
 * Checks the LoreActivity article browser. It has seven category tabs, and each page of its
 * ViewPager holds a LoreListShowFragment whose pull-to-refresh list shows a banner header above
 * the articles, newest first. Tapping a row or a banner item opens LoreDetailActivity with the
 * article's id and title. Pulling up loads older articles and pulling down loads newer ones.
 * Reopening the screen shows the same list from the cache. Articles are added straight into the
 * backend store's "Lore" table, and the list contents are compared by article Id using shownIds.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.bean.LoreItemData;
import com.obrinor.tangmeng.fragment.LoreListShowFragment;
import com.obrinor.tangmeng.server.Store;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoreBrowseTest {
    /**
     * Store of the test backend; addArticle writes new rows into it.
     */
    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.backend().store;
    }

    /** The page of a category: its list view, once the first answer is shown. */
    static PullToRefreshListView openCategory(LoreActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_lore_title);
        // Pages and categories are offset by one: page 2 is cached under category 3 and page 6
        // lists the articles added to category 7.
        pager.setCurrentItem(page);
        LoreListShowFragment fragment = (LoreListShowFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        // A count above one means that more than a single adapter entry, such as the banner header
        // that shownIds skips, is present, so article rows have arrived.
        TestSupport.waitFor(() -> fragment.getView() != null && ((PullToRefreshListView) fragment.getView()).getRefreshableView().getAdapter().getCount() > 1);
        return (PullToRefreshListView) fragment.getView();
    }

    /** The articles the list shows, in order (the banner header left out). */
    static List<Integer> shownIds(PullToRefreshListView list) {
        List<Integer> ids = new ArrayList<>();
        ListView lv = list.getRefreshableView();
        // Entries that are not LoreItemData, such as the header, are skipped, so the indexes in
        // the returned list count articles only.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof LoreItemData) {
                ids.add(((LoreItemData) lv.getAdapter().getItem(i)).getId());
            }
        }
        return ids;
    }

    @Test
    public void browsesCategoriesAndOpensAnArticle() {
        LoreActivity activity = Robolectric.buildActivity(LoreActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_lore_title_tab);
        assertEquals(7, tabs.getTabCount());
        assertEquals("热点", tabs.getTabAt(0).getText());
        assertEquals("医学", tabs.getTabAt(6).getText());

        PullToRefreshListView list = openCategory(activity, 2);
        // The third category's articles are expected as Ids 9, 8 and 7, newest first.
        assertEquals("[9, 8, 7]", shownIds(list).toString());
        LinearLayout banner = (LinearLayout) list.findViewById(R.id.ll_lore_banner);
        assertEquals(1, banner.getChildCount());
        assertEquals("粗粮并非吃得越多越好", ((TextView) banner.getChildAt(0).findViewById(R.id.tv_lore_banner_title)).getText().toString());
        // The loaded list is also saved in preferences under the key for category 3, so it
        // includes one of the article titles.
        assertTrue(((String) SharedPreferencesUtil.getInstance(activity).read("LoreListPrefix_3")).contains("主食怎么吃才不升糖"));

        ListView lv = list.getRefreshableView();
        // Adapter positions count header views first, so adding 1 selects the second article,
        // which has Id 8.
        int row = lv.getHeaderViewsCount() + 1;
        // performItemClick is given a row view built by the adapter, so the click handler receives
        // the same position it would get from a real tap.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("id", 0));
        assertEquals("水果能不能吃，吃多少", intent.getStringExtra("title"));

        // The single banner item opens article 9, the first article in the list.
        banner.getChildAt(0).performClick();
        assertEquals(9, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void pagesOlderAndNewerByIdsAndKeepsThemCached() throws Exception {
        List<Integer> added = new ArrayList<>();
        // Adds twelve articles to category 7 and keeps their Ids in insertion order, oldest first.
        for (int i = 0; i < 12; i++) {
            added.add(addArticle(7).get("Id").getAsInt());
        }
        LoreActivity activity = Robolectric.buildActivity(LoreActivity.class).setup().get();
        PullToRefreshListView list = openCategory(activity, 6);
        // the newest ten first
        assertEquals(added.subList(2, 12), reversed(shownIds(list)));

        // The ten newest added articles are already shown; pulling up must bring the count to 15,
        // with the second-oldest added article right after the first ten and the article with Id
        // 19 last.
        pull(list, true);
        TestSupport.waitFor(() -> shownIds(list).size() == 15);
        assertEquals(added.get(1), shownIds(list).get(10));
        assertEquals(Integer.valueOf(19), shownIds(list).get(14));

        // A thirteenth article is added after the list was loaded, so only a newer-page pull can
        // bring it in.
        int newest = addArticle(7).get("Id").getAsInt();
        pull(list, false);
        TestSupport.waitFor(() -> shownIds(list).size() == 16);
        // Newer articles go in at the top, at index 0.
        assertEquals(newest, (int) shownIds(list).get(0));

        // reopened: the cache shows all sixteen, then only newer ones are asked for
        activity.finish();
        // A fresh activity for the same category must show exactly the sixteen Ids in the same
        // order.
        LoreActivity again = Robolectric.buildActivity(LoreActivity.class).setup().get();
        PullToRefreshListView cached = openCategory(again, 6);
        assertEquals(shownIds(list), shownIds(cached));
    }

    /** Pulls the list up (older) or down (newer), as the user's drag ends. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list, boolean up) throws Exception {
        // The listener sits in a private field of the library, so it is read by reflection and its
        // callbacks are called directly instead of simulating a drag. This breaks if the library
        // renames the field.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) {
            listener.onPullUpToRefresh(list);
        } else {
            listener.onPullDownToRefresh(list);
        }
    }

    private JsonObject addArticle(int category) {
        JsonObject row = new JsonObject();
        row.addProperty("Title", "测试文章");
        row.addProperty("SubTitle", "");
        row.addProperty("CategoryId", category);
        row.addProperty("Content", "<p>正文</p>");
        row.addProperty("CreateTime", "2017-10-01T09:00:00");
        row.addProperty("ReadingCount", 0);
        row.addProperty("IsBanner", false);
        // Locks the store while inserting, the same lock the other tests take around store access.
        synchronized (store) {
            return store.table("Lore").insert(row);
        }
    }

    private static List<Integer> reversed(List<Integer> ids) {
        // Reverses a copy, so the newest-first list is compared with the insertion order without
        // changing the caller's list.
        List<Integer> out = new ArrayList<>(ids);
        java.util.Collections.reverse(out);
        return out;
    }
}
