/*
 * Drives the horizontal picker with synthetic touches over a 900-pixel-wide layout that shows one
 * side item on each side, giving three 300-pixel slots centred at x 150, 450 and 750. Both
 * listeners append to one shared list, so each test checks the exact order of selections and
 * clicks. Taps and drags are built from down, optional move and up events, all at the vertical
 * middle.
 */
package com.obrinor.tangmeng.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obrinor.tangmeng.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WidgetsHorizontalPickerTest {

    private HorizontalPicker picker;
    /**
     * Both listeners write here as "selected n" or "clicked n", in the order they fire.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.values, "@array/blood_sugar_time_points")
                .addAttribute(R.attr.sideItems, "1")
                .build();
        picker = new HorizontalPicker(activity, attrs);
        // Gives the picker a parent view before it is measured and laid out.
        new android.widget.FrameLayout(activity).addView(picker);
        // Measure specs of 0 are UNSPECIFIED; the layout call then fixes the size at 900 by 60.
        picker.measure(0, 0);
        picker.layout(0, 0, 900, 60);
        picker.setOnItemClickedListener(new HorizontalPicker.OnItemClicked() {
            @Override
            public void onItemClicked(int index) {
                calls.add("clicked " + index);
            }
        });
        picker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                calls.add("selected " + index);
            }
        });
    }

    /**
     * Starts and ends at fromX with the up event 200 ms after the down. The move event is sent
     * only when the finger actually travels, so equal arguments make a plain tap.
     */
    private void touch(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        if (fromX != toX) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 30, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, 30, 0));
    }

    @Test
    public void tapsSelectTheSideItemOrClickTheSelectedOne() {
        assertEquals(1, picker.getSideItems());
        // Setting the selection from code is expected to fire no listener, which the empty list
        // confirms.
        picker.setSelectedItem(1);
        assertEquals(0, calls.size());

        touch(750, 750);          // right neighbour
        touch(450, 450);          // the selected one in the middle
        touch(150, 150);          // left neighbour
        // A tap on a side item selects it, and a tap on the centred item reports a click. The
        // right tap moves the selection to 2, so the middle tap then clicks 2, and the left tap
        // selects 1.
        assertEquals("[selected 2, clicked 2, selected 1]", calls.toString());
        assertEquals(1, picker.getSelectedItem());
    }

    @Test
    public void dragSelectsTheNearestItemWithinTheNineTimePoints() {
        picker.setSelectedItem(0);
        // The drag moves 700 pixels left, about 2.33 slots, and settles on the nearest item, 2.
        touch(450, 450 - 2 * 300 - 100);
        assertEquals(2, picker.getSelectedItem());

        // A 6000-pixel drag is 20 slots, but the selection stops at index 8, the last of the nine
        // values.
        touch(450, 450 - 20 * 300);
        assertEquals(8, picker.getSelectedItem());
        // With 8 centred, the left slot holds 7.
        touch(150, 150);
        assertEquals("[selected 2, selected 8, selected 7]", calls.toString());

        picker.setSelectedItem(0);
        // Nothing sits left of item 0, so this tap changes nothing. The count stays at 3, which
        // also shows setSelectedItem(0) reported nothing.
        touch(150, 150);          // nothing left of the first item
        assertEquals(0, picker.getSelectedItem());
        assertEquals(3, calls.size());
    }
}
