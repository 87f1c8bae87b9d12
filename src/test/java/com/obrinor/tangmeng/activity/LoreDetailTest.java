/*
 * Checks how LoreDetailActivity shows one article from the test backend: the title, the date, the
 * HTML body passed to the WebView, and a read counted on the server. It also checks per-user likes
 * and favourites, which are stored as "LoreLike" and "LoreFavorite" rows keyed by article and
 * user, a like refused for a logged-out user, and the share board. The static helpers login,
 * logout, open and text are also used by LoreCommentsTest. Every test runs after setUp has taken
 * the backend's store.
 */
package com.obrinor.tangmeng.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.server.Store;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoreDetailTest {
    /**
     * Store of the test backend; tests count like and favourite rows in it and add rows to it.
     */
    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.backend().store;
    }

    /** Logs in a new user the backend knows, named "糖友" + the last four digits; returns the Id. */
    static int login(String mobile) {
        // Every test user gets the same password, "123456".
        return TestSupport.loginUser(mobile, "123456");
    }

    static void logout() {
        // Removes the stored user from the application's preferences, so the next activity finds
        // no one logged in.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).removeUser();
    }

    /** Opens an article as a list row does, once the article has loaded. */
    static LoreDetailActivity open(int id, String title) {
        // The extras match what a list row sends. The caller passes "" when the title does not
        // matter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoreDetailActivity.class).putExtra("title", title).putExtra("id", id);
        LoreDetailActivity activity = Robolectric.buildActivity(LoreDetailActivity.class, intent).setup().get();
        // The article's scroll view becomes visible once the article has loaded, so waiting for it
        // lets callers read the screen straight away.
        TestSupport.waitFor(() -> activity.findViewById(R.id.msv_article).getVisibility() == View.VISIBLE);
        return activity;
    }

    static String text(LoreDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows for this article and user in the given table; the tests expect 0 or 1.
     */
    private int marks(String table, int loreId, int userId) {
        synchronized (store) {
            return store.table(table).where(r -> r.get("LoreId").getAsInt() == loreId && r.get("UserId").getAsInt() == userId).size();
        }
    }

    @Test
    public void readsAnArticle() {
        logout();
        LoreDetailActivity activity = open(5, "怎样看懂血糖化验单");
        assertEquals("怎样看懂血糖化验单", text(activity, R.id.tv_article_content_title));
        // Only the day part of the date is shown.
        assertEquals("2017-04-08", text(activity, R.id.tv_article_date));
        // getLastLoadDataWithBaseURL returns the HTML handed to the WebView, which must carry a
        // 16px font style and the article text.
        String html = shadowOf((WebView) activity.findViewById(R.id.wv_article_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("font-size:16px") && html.contains("糖化血红蛋白反映近三个月"));
        // Logged out, the like count is invisible, the comment count is gone and the like box is
        // unchecked.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_lore_like_number).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_memo_show_num).getVisibility());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_lore_like)).isChecked());
        synchronized (store) {
            // Opening the article must have raised its ReadingCount on the server above zero.
            assertTrue(store.table("Lore").find(5).get("ReadingCount").getAsInt() > 0);
        }
    }

    @Test
    public void likesAndFavouritesPerUser() {
        // Another user's like, with UserId 9302, makes the count start at 1, so the current user's
        // toggle goes to 2 and back to 1.
        JsonObject other = new JsonObject();
        other.addProperty("LoreId", 4);
        other.addProperty("UserId", 9302);
        synchronized (store) {
            store.table("LoreLike").insert(other);
        }
        int me = login("13800000301");
        LoreDetailActivity activity = open(4, "刚确诊糖尿病，先做好这三件事");
        assertEquals("1", text(activity, R.id.tv_lore_like_number));
        CheckBox like = (CheckBox) activity.findViewById(R.id.cb_lore_like);
        like.performClick();
        TestSupport.waitFor(() -> "2".equals(text(activity, R.id.tv_lore_like_number)));
        // The count change shows on screen, and the store must hold exactly one like row for this
        // user.
        assertEquals(1, marks("LoreLike", 4, me));
        like.performClick();
        TestSupport.waitFor(() -> "1".equals(text(activity, R.id.tv_lore_like_number)));
        assertEquals(0, marks("LoreLike", 4, me));

        ((CheckBox) activity.findViewById(R.id.cb_lore_collect)).performClick();
        TestSupport.waitFor(() -> marks("LoreFavorite", 4, me) == 1);
        // Opening the article again must show the favourite as checked from the server, and
        // unchecking it removes the row.
        LoreDetailActivity again = open(4, "");
        CheckBox collect = (CheckBox) again.findViewById(R.id.cb_lore_collect);
        assertTrue(collect.isChecked());
        collect.performClick();
        TestSupport.waitFor(() -> marks("LoreFavorite", 4, me) == 0);
    }

    @Test
    public void refusedLikeLeavesTheCountAndRevertsTheBox() {
        logout();
        LoreDetailActivity activity = open(6, "血糖仪的正确使用方法");
        CheckBox like = (CheckBox) activity.findViewById(R.id.cb_lore_like);
        like.performClick();
        // The box checks at once on the click and is unchecked again only after the server refuses
        // the like.
        assertTrue(like.isChecked());
        TestSupport.waitFor(() -> !like.isChecked());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_lore_like_number).getVisibility());
        // No like row is stored under user Id 0, and the count stays invisible.
        assertEquals(0, marks("LoreLike", 6, 0));
    }

    @Test
    public void sharesAnArticle() {
        LoreDetailActivity activity = open(7, "主食怎么吃才不升糖");
        activity.findViewById(R.id.iv_title_right_img).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The share board lists four targets, and the third is "WEIXIN". The test ends with the
        // click on that item, so it passes as long as handling the click does not throw.
        assertEquals(4, board.getListView().getAdapter().getCount());
        assertEquals("WEIXIN", board.getListView().getAdapter().getItem(2).toString());
        shadowOf(board).clickOnItem(2);
    }
}
