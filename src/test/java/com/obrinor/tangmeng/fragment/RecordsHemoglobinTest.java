/*
 * Walks the hemoglobin record list of MyHealthActivity through add, edit and delete against the
 * in-process backend. It checks the ruler-set value both on screen and in the Hemoglobin table.
 * dragRuler, which the blood-pressure test shares, turns a tick count into a horizontal touch
 * drag. shown idles the main looper and returns the fragment in the list container, so it needs
 * activity set first.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.activity.MyHealthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsHemoglobinTest {

    private MyHealthActivity activity;

    private View shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fl_list_container);
        return f.getView();
    }

    /** Drags the ruler by the given number of ticks (10 px each) to the right of its value. */
    public static void dragRuler(View ruler, int ticks) {
        long t = SystemClock.uptimeMillis();
        float x = ruler.getWidth() / 2f;
        // The finger goes down at mid-width and moves left by ten pixels per tick, so 15 ticks is
        // a 150 px drag to the left. The assertions below read each tick as a rise of 0.1.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x - ticks * 10, 10, 0));
        // A second move at the same spot one second later, and a lift one second after that, leave
        // no speed at release. The ruler is therefore expected to stop where the drag ended
        // instead of flinging on.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x - ticks * 10, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x - ticks * 10, 10, 0));
    }

    @Test
    public void hemoglobinIsListedAddedEditedAndDeleted() {
        // A fresh random phone number keeps this user's Hemoglobin rows apart from those of other
        // tests.
        int userId = TestSupport.loginUser("1360000" + (int) (1000 + Math.random() * 8999), "123456");
        // The table's own row list, read after the add to find the row the app just stored.
        List<JsonObject> rows = TestSupport.backend().store.table("Hemoglobin").rows;
        activity = Robolectric.buildActivity(MyHealthActivity.class).setup().get();
        activity.findViewById(R.id.rl_my_info_user_record_saccharify).performClick();
        View list = shown();
        // The empty view appearing shows that the first load returned nothing.
        TestSupport.waitFor(() -> list.findViewById(R.id.ll_tanghua_empty).getVisibility() == View.VISIBLE);

        // add from the empty view: 5.0 moved by 15 ticks
        list.findViewById(R.id.tv_add_tanghua_record).performClick();
        View add = shown();
        // The add page starts at 5.0 and hides the delete button.
        assertEquals("5.0", ((TextView) add.findViewById(R.id.tv_my_info_record_change_show)).getText().toString());
        assertEquals(View.GONE, add.findViewById(R.id.bt_my_info_record_change_dele).getVisibility());
        dragRuler(add.findViewById(R.id.my_info_record_change_rulerw), 15);
        add.findViewById(R.id.tv_title_right_text).performClick();
        ListView listView = (ListView) list.findViewById(R.id.my_info_record_list_hemoglobin);
        TestSupport.waitFor(() -> shown() == list && listView.getAdapter().getCount() == 1);
        // The newest insert is the last row, and its value is 5.0 + 15 × 0.1 = 6.5.
        JsonObject row = rows.get(rows.size() - 1);
        assertEquals(userId, row.get("UserId").getAsInt());
        assertEquals(6.5, row.get("Value").getAsDouble(), 0);
        View item = listView.getAdapter().getView(0, null, listView);
        assertEquals("6.5 %", ((TextView) item.findViewById(R.id.tv_item_record_hemoglobin_num)).getText().toString());

        // edit: 6.5 down by 3 ticks
        shadowOf(listView).performItemClick(0);
        View edit = shown();
        // Opening an existing row shows the delete button that the add page hides.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bt_my_info_record_change_dele).getVisibility());
        dragRuler(edit.findViewById(R.id.my_info_record_change_rulerw), -3);
        edit.findViewById(R.id.tv_title_right_text).performClick();
        TestSupport.waitFor(() -> shown() == list);
        // The same JsonObject fetched after the add now reads 6.2, which is 6.5 minus three ticks.
        // So the edit changed that stored row in place, and the count below confirms no second row
        // was inserted.
        assertEquals(6.2, row.get("Value").getAsDouble(), 0);
        assertEquals(1, TestSupport.backend().store.table("Hemoglobin").where(r -> r.get("UserId").getAsInt() == userId).size());

        // delete after confirming
        TestSupport.waitFor(() -> listView.getAdapter().getCount() == 1);
        shadowOf(listView).performItemClick(0);
        shown().findViewById(R.id.bt_my_info_record_change_dele).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_login).performClick();
        TestSupport.waitFor(() -> shown() == list);
        // Confirming the dialog removes the user's only row from the table.
        assertTrue(TestSupport.backend().store.table("Hemoglobin").where(r -> r.get("UserId").getAsInt() == userId).isEmpty());
    }
}
