/*
 * Robolectric test of editing the health record: it changes the diabetes type on a wheel picker
 * and the height on a ruler view by sending synthetic touch drags, then checks the backend row and
 * the locally saved user. After each edit the screen returns to the record list, and the test
 * waits for that before starting the next edit.
 */
package com.obrinor.tangmeng;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;
import com.obrinor.tangmeng.activity.MyHealthActivity;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountHealthRecordTest extends AccountTestBase {

    /** A finger down at (x, y), moved to (x + dx, y) and lifted there a second later. */
    private static void drag(View v, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t; with dx 0 the gesture is a press and release at one
        // point, as used on the wheel below.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void diabetesTypeAndHeightWeightAreChangedFromTheHealthRecord() {
        JsonObject row = user("13200000001", "pw", 2);
        row.addProperty("Height", 170);
        row.addProperty("Weight", 65);
        logIn(row);
        MyHealthActivity a = Robolectric.buildActivity(MyHealthActivity.class).setup().get();
        click(a, R.id.rl_my_info_user_record_type);
        // Also waits for a nonzero height, since the drag coordinates below are fractions of the
        // wheel's size.
        TestSupport.waitFor(() -> shown(a, R.id.wp_register) && a.findViewById(R.id.wp_register).getHeight() > 0);
        WheelPicker wheel = (WheelPicker) a.findViewById(R.id.wp_register);
        // The wheel starts on position 3 for this user; pressing at five-sixths of its height,
        // below the centre, changes the selection, and the saved DiseaseType becomes 5.
        assertEquals(3, wheel.getCurrentItemPosition());
        drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 5 / 6f, 0);
        click(a, R.id.bt_register_health_commit);
        TestSupport.waitFor(() -> shown(a, R.id.rl_my_info_user_record_height));
        assertEquals(5, row.get("DiseaseType").getAsInt());
        assertEquals(5, SharedPreferencesUtil.getInstance(a).readUser().getDiseaseType());

        click(a, R.id.rl_my_info_user_record_height);
        TestSupport.waitFor(() -> shown(a, R.id.RulerWheel_height) && a.findViewById(R.id.RulerWheel_height).getWidth() > 0);
        View ruler = a.findViewById(R.id.RulerWheel_height);
        // One ruler tick is taken as 10 dp in pixels; dragging left by five ticks raises the shown
        // height from 170 to 175.
        float tick = 10 * a.getResources().getDisplayMetrics().density;
        drag(ruler, ruler.getWidth() / 2f, 10, -5 * tick);
        assertEquals("175", ((TextView) a.findViewById(R.id.tv_register_hight_show)).getText().toString());
        click(a, R.id.bt_register_hight_commit);
        TestSupport.waitFor(() -> shown(a, R.id.rl_my_info_user_record_height));
        assertEquals(175, row.get("Height").getAsDouble(), 0);
        // Weight stays at 65, so saving the height did not overwrite it.
        assertEquals(65, row.get("Weight").getAsDouble(), 0);
        UserInfo.DataBean saved = SharedPreferencesUtil.getInstance(a).readUser();
        assertEquals(175, saved.getHeight(), 0);
    }
}
