/*
 * Robolectric tests of choosing a drug for a new plan, either by category tab or by search with a
 * kept history. setUp logs in a user with a random phone number, opens DrugActivity, taps the
 * title's plus and keeps the add page's view. chooser taps the page's choose row and builds
 * DrugChooseContentActivity from the started intent. When a drug is picked the chooser finishes
 * and the add page shows it. The activity tracking and view helpers come from DrugPlansTest, whose
 * closeAll destroys everything opened here after each test.
 */
package com.obrinor.tangmeng.activity;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.adapter.DrugChooseListViewAdapter;
import com.obrinor.tangmeng.adapter.DrugChooseViewPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obrinor.tangmeng.activity.DrugPlansTest.current;
import static com.obrinor.tangmeng.activity.DrugPlansTest.open;
import static com.obrinor.tangmeng.activity.DrugPlansTest.plansOf;
import static com.obrinor.tangmeng.activity.DrugPlansTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrugChooseTest {
    private int userId;
    private DrugActivity drugs;
    private View add;

    @Before
    public void setUp() {
        TestSupport.backend();
        // The suffix is from 100 to 999. For example, a random value of 0.5 gives 100 + 450, which
        // is the number 13600136550.
        userId = TestSupport.loginUser("13600136" + (100 + (int) (Math.random() * 900)), "123456");
        // open records the controller in DrugPlansTest's shared list so tearDown can destroy the
        // activity.
        drugs = open(DrugActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        drugs.findViewById(R.id.iv_title_right_img).performClick();
        // current idles first, so the add fragment that the plus put in the list container is
        // committed before its view is read.
        add = current(drugs);
    }

    @After
    public void tearDown() {
        DrugPlansTest.closeAll();
    }

    private DrugChooseContentActivity chooser() {
        add.findViewById(R.id.rl_drug_add_choose).performClick();
        // The add page is a fragment of DrugActivity, so the chooser's intent is taken from
        // DrugActivity's shadow.
        return open(DrugChooseContentActivity.class, shadowOf(drugs).getNextStartedActivity());
    }

    private static ListView page(ViewPager pager, int i) {
        // The page fragment's view can be null until the pager has made it, so callers check for
        // null while waiting.
        return (ListView) ((DrugChooseViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    @Test
    public void choosesADrugByCategory() {
        DrugChooseContentActivity c = chooser();
        final ViewPager pager = (ViewPager) c.findViewById(R.id.vp_content_choose);
        TabLayout tabs = (TabLayout) c.findViewById(R.id.tab_drug_choose);
        assertEquals(4, tabs.getTabCount());
        assertEquals("胰岛素", tabs.getTabAt(1).getText().toString());
        TestSupport.waitFor(() -> page(pager, 0).getAdapter().getCount() == 1 + 5);   // header + 降糖药

        // Selecting the second tab makes the insulin page load its drugs.
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> page(pager, 1) != null && page(pager, 1).getAdapter().getCount() == 1 + 4);
        ListView insulin = page(pager, 1);
        // The row is built through the adapter directly, so its texts can be read without a layout
        // pass. Position 1 is the first drug after the header.
        View first = insulin.getAdapter().getView(1, null, insulin);
        assertEquals("门冬胰岛素", text(first, R.id.tv_item_choose_name));
        assertEquals("3ml:300单位", text(first, R.id.tv_item_choose_value));
        // Picking a row finishes the chooser and fills the add page with the drug's name and unit.
        insulin.performItemClick(first, 1, 0);
        assertTrue(c.isFinishing());
        assertEquals("门冬胰岛素", text(add, R.id.tv_deug_choose_name));
        assertEquals("单位", text(add, R.id.tv_deug_units));

        ((EditText) add.findViewById(R.id.et_drug_change_num)).setText("8");
        // Adds one reminder time row before saving.
        add.findViewById(R.id.rl_drug_add_clock).performClick();
        add.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(() -> plansOf(userId).size() == 1);
        JsonObject p = plansOf(userId).get(0);
        // The saved plan carries the chosen drug's id and unit.
        assertEquals(11, p.get("DrugId").getAsInt());
        assertEquals("单位", p.get("Unit").getAsString());
    }

    @Test
    public void searchesADrugWithAHistory() {
        DrugChooseContentActivity c = chooser();
        // The title's image opens the search. With no history yet the list is empty and the clear
        // label is hidden.
        c.findViewById(R.id.iv_title_right_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) c.findViewById(R.id.lv_drug_search);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, c.findViewById(R.id.tv_drug_search_clear).getVisibility());

        ((EditText) c.findViewById(R.id.et_drug_search)).setText("他汀");
        // Results replace the history adapter with a DrugChooseListViewAdapter, so the wait checks
        // for both that type and the count.
        TestSupport.waitFor(() -> list.getAdapter() instanceof DrugChooseListViewAdapter && list.getAdapter().getCount() == 2);
        assertEquals("瑞舒伐他汀片", text(list.getAdapter().getView(1, null, list), R.id.tv_item_choose_name));
        list.performItemClick(null, 1, 0);
        assertTrue(c.isFinishing());
        assertEquals("瑞舒伐他汀片", text(add, R.id.tv_deug_choose_name));

        // again: the key is in the history; choosing it searches again
        final DrugChooseContentActivity again = chooser();
        again.findViewById(R.id.iv_title_right_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView history = (ListView) again.findViewById(R.id.lv_drug_search);
        // The earlier search key is kept once and is shown as a plain string item.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("他汀", history.getAdapter().getItem(0));
        history.performItemClick(null, 0, 0);
        // findViewById on the EditText returns the EditText itself, so this reads the search box's
        // text.
        assertEquals("他汀", text(again.findViewById(R.id.et_drug_search), R.id.et_drug_search));
        TestSupport.waitFor(() -> history.getAdapter() instanceof DrugChooseListViewAdapter);
        ((EditText) again.findViewById(R.id.et_drug_search)).setText("aldp");
        TestSupport.waitFor(() -> history.getAdapter() instanceof DrugChooseListViewAdapter && history.getAdapter().getCount() == 1
                && ((com.obrinor.tangmeng.bean.DrugChooseInfo.DataBean) history.getAdapter().getItem(0)).getDrugTradeName().equals("氨氯地平片"));

        ((EditText) again.findViewById(R.id.et_drug_search)).setText("");
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_drug_search_clear).getVisibility());
        again.findViewById(R.id.tv_drug_search_clear).performClick();
        assertEquals(0, history.getAdapter().getCount());
    }
}
