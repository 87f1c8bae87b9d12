/*
 * Checks the comments under a LoreDetailActivity article. They load in pages of ten, newest first,
 * and the count badge shows the total. New comments are written through
 * LoreCommentAddDialogFragment, and blank text is refused. A logged-out user gets a login dialog
 * instead of the editor. Replies are nested under their parent comment. Comments are seeded
 * directly into the backend store's "LoreComment" table and read back from it. Articles are opened
 * and users logged in through the LoreDetailTest helpers, and the list is read through its
 * adapter.
 */
package com.obrinor.tangmeng.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.bean.LoreCommentsInfo;
import com.obrinor.tangmeng.fragment.LoreCommentAddDialogFragment;
import com.obrinor.tangmeng.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoreCommentsTest {
    /**
     * Store of the test backend, locked around each read and write.
     */
    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.backend().store;
    }

    /**
     * Inserts a top-level comment, where a target comment and target user of 0 mean it replies to
     * nothing, and returns the stored row including its Id.
     */
    private JsonObject addComment(int loreId, int userId, String name, String text) {
        JsonObject row = new JsonObject();
        row.addProperty("LoreId", loreId);
        row.addProperty("UserId", userId);
        row.addProperty("UserName", name);
        row.addProperty("Comments", text);
        row.addProperty("TargetCommentsId", 0);
        row.addProperty("TargetUserId", 0);
        row.addProperty("CreateTime", "2017-06-01T08:00:00");
        synchronized (store) {
            return store.table("LoreComment").insert(row);
        }
    }

    /**
     * All stored comments of one article, in the store's order; the tests treat index 0 as the
     * seeded comment and index 1 as the one sent from the screen.
     */
    private List<JsonObject> stored(int loreId) {
        synchronized (store) {
            return store.table("LoreComment").where(r -> r.get("LoreId").getAsInt() == loreId);
        }
    }

    private static ListView list(LoreDetailActivity activity) {
        return (ListView) activity.findViewById(R.id.mlv_article_memo_content);
    }

    /**
     * The i-th adapter entry cast to a comment bean; the tests call it only on lists without
     * header rows.
     */
    private static LoreCommentsInfo.DataBean.CommentsBean comment(LoreDetailActivity activity, int i) {
        return (LoreCommentsInfo.DataBean.CommentsBean) list(activity).getAdapter().getItem(i);
    }

    private static LoreCommentAddDialogFragment editor(LoreDetailActivity activity) {
        // Pending fragment transactions run on the main looper, so idling first lets a just-opened
        // editor appear among the fragments, or a dismissed one leave.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // getFragments can return null in the support library, so an empty list is used in its
        // place. The result is the first editor still added, or null if there is none.
        for (Fragment f : fragments == null ? new java.util.ArrayList<Fragment>() : fragments) {
            if (f instanceof LoreCommentAddDialogFragment && f.isAdded()) {
                return (LoreCommentAddDialogFragment) f;
            }
        }
        return null;
    }

    /**
     * Types the text into the editor's field and presses send, as a user would.
     */
    private static void send(LoreCommentAddDialogFragment editor, String text) {
        ((EditText) editor.getView().findViewById(R.id.et_lore_comment)).setText(text);
        editor.getView().findViewById(R.id.tv_lore_comment_send).performClick();
    }

    @Test
    public void readsCommentsPageByPageAndJumpsToThem() {
        for (int i = 1; i <= 12; i++) {
            addComment(10, 401, "小王", "评论" + i);
        }
        LoreDetailActivity activity = LoreDetailTest.open(10, "主食怎么吃才不升糖");
        // Twelve comments are stored, but the first page holds ten: "评论12" down to "评论3".
        TestSupport.waitFor(() -> list(activity).getAdapter().getCount() == 10);
        assertEquals("评论12", comment(activity, 0).getComments());
        assertEquals("评论3", comment(activity, 9).getComments());
        // The badge shows the total of twelve, not the ten loaded so far.
        assertEquals("12", LoreDetailTest.text(activity, R.id.tv_memo_show_num));
        WebView web = (WebView) activity.findViewById(R.id.wv_article_content);
        // onPageFinished is called by hand because the shadow WebView loads nothing, and the
        // comments block is shown only after this call.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_lore_comments).getVisibility());
        // 100 ms of simulated time lets delayed main-thread work run before the jump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // no animation frames here: jump at once
        ((ScrollView) activity.findViewById(R.id.msv_article)).setSmoothScrollingEnabled(false);
        // Tapping the badge scrolls to the comments and loads the next page, so the remaining two
        // arrive and "评论1" ends up last.
        activity.findViewById(R.id.iv_memo_show_num_and_bottom).performClick();
        TestSupport.waitFor(() -> list(activity).getAdapter().getCount() == 12);
        assertEquals("评论1", comment(activity, 11).getComments());
        assertEquals("小王", comment(activity, 11).getUserName());
    }

    @Test
    public void addsACommentAtTheTopAndRefusesEmptyOnes() {
        // The expected author name below, 糖友0501, comes from this number.
        int me = LoreDetailTest.login("13800000501");
        addComment(11, 502, "老周", "先来一条");
        LoreDetailActivity activity = LoreDetailTest.open(11, "水果能不能吃，吃多少");
        TestSupport.waitFor(() -> list(activity).getAdapter().getCount() == 1);

        activity.findViewById(R.id.tv_add_comments).performClick();
        LoreCommentAddDialogFragment editor = editor(activity);
        assertNotNull(editor);
        // Whitespace-only text counts as empty: a toast is shown and the store still holds only
        // the seeded comment.
        send(editor, "  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(11).size());

        send(editor, "很有用");
        // The new comment goes in at the top, the badge rises to 2 and the editor is dismissed,
        // and the stored row carries the logged-in user's Id.
        TestSupport.waitFor(() -> list(activity).getAdapter().getCount() == 2);
        assertEquals("很有用", comment(activity, 0).getComments());
        assertEquals("糖友0501", comment(activity, 0).getUserName());
        assertEquals("2", LoreDetailTest.text(activity, R.id.tv_memo_show_num));
        assertNull(editor(activity));
        assertEquals(me, stored(11).get(1).get("UserId").getAsInt());
    }

    @Test
    public void loggedOutUserGetsTheLoginDialog() {
        LoreDetailTest.logout();
        LoreDetailActivity activity = LoreDetailTest.open(11, "");
        activity.findViewById(R.id.tv_add_comments).performClick();
        // No editor is added; the dialog showing in its place is the login prompt.
        assertNull(editor(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void repliesToACommentAndToAReply() {
        // The first user writes the parent comment. Logging in the second number last leaves that
        // user current, so the replies below are theirs.
        int him = LoreDetailTest.login("13800000601");
        int parent = addComment(12, him, "糖友0601", "怎么吃水果").get("Id").getAsInt();
        int me = LoreDetailTest.login("13800000602");
        LoreDetailActivity activity = LoreDetailTest.open(12, "");
        TestSupport.waitFor(() -> list(activity).getAdapter().getCount() == 1);

        ListView lv = list(activity);
        // The reply button lives in row 0's view, which is built fresh from the adapter.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_lore_comment_reply).performClick();
        LoreCommentAddDialogFragment editor = editor(activity);
        // The editor receives the parent comment's Id and its author as the reply target.
        assertEquals(parent, editor.getArguments().getInt("targetCommentsId"));
        assertEquals(him, editor.getArguments().getInt("targetUserId"));
        assertEquals("回复糖友0601", ((EditText) editor.getView().findViewById(R.id.et_lore_comment)).getHint().toString());
        send(editor, "两餐之间吃");
        // A reply adds no row of its own: it goes into the parent's ToComments list, so the list
        // count stays 1 while the badge counts 2.
        TestSupport.waitFor(() -> comment(activity, 0).getToComments().size() == 1);
        JsonObject reply = stored(12).get(1);
        assertEquals(parent, reply.get("TargetCommentsId").getAsInt());
        assertEquals("糖友0601", reply.get("TargetUserName").getAsString());
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("2", LoreDetailTest.text(activity, R.id.tv_memo_show_num));

        // a reply to that reply stays under the same comment and names the reply's author
        LinearLayout replies = (LinearLayout) lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_lore_comment_replies);
        // Each reply line reads as author, 回复, target and then the text.
        assertEquals("糖友0602 回复 糖友0601：两餐之间吃", ((TextView) replies.getChildAt(0)).getText().toString());
        replies.getChildAt(0).performClick();
        editor = editor(activity);
        // Replying to a reply keeps the parent comment's Id but targets the reply's author, here
        // the current user.
        assertEquals(parent, editor.getArguments().getInt("targetCommentsId"));
        assertEquals(me, editor.getArguments().getInt("targetUserId"));

        // opened again, the article counts the reply as the badge did
        assertEquals("2", LoreDetailTest.text(LoreDetailTest.open(12, ""), R.id.tv_memo_show_num));
    }
}
