/*
 * Sets up a blood-sugar ruler of 331 values from 0.0 to 33.0 on a 1000-pixel-wide wheel. Slow
 * drags of whole 20-pixel ticks each give one change callback, reported as old value and new
 * value. The tests check direction, that index-based setValue fires nothing, and that both ends of
 * the data hold.
 */
package com.obrinor.tangmeng.ui.rulerview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WidgetsRulerWheelTest {

    private RulerWheel wheel;
    /**
     * Each change callback adds "old>new"; the two counters track gesture starts and finishes.
     */
    private final List<String> changes = new ArrayList<>();
    private int started;
    private int finished;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new RulerWheel(activity);
        // the blood-sugar ruler: 0.0 .. 33.0 in steps of 0.1
        List<String> data = new ArrayList<>();
        // Loop bounds are inclusive, giving 331 entries: index 56 turns into "5.6" and index 330
        // into "33.0".
        for (double i = 0; i <= 330; i++) {
            data.add(i / 10 + "");
        }
        wheel.setData(data);
        wheel.setDataModel(1);
        // The drags below move one entry per 20 pixels, matching this value.
        wheel.setDivder(20);
        new android.widget.FrameLayout(activity).addView(wheel);
        wheel.measure(0, 0);
        wheel.layout(0, 0, 1000, 100);
        wheel.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onChanged(RulerWheel w, Object oldValue, Object newValue) {
                changes.add(oldValue + ">" + newValue);
            }

            @Override
            public void onScrollingStarted(RulerWheel w) {
                started++;
            }

            @Override
            public void onScrollingFinished(RulerWheel w) {
                finished++;
            }
        });
    }

    /** Drags slowly (no fling) from x=500 to toX. */
    private void drag(float toX) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 50, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, toX, 50, 0));
        // A second move at the same point a second later adds a stretch with no travel before the
        // up event.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, toX, 50, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void valueSetByIndexMovesOneEntryPerTick() {
        // The argument is an index into the data, so 56 selects "5.6", and setting it fires no
        // change callback.
        wheel.setValue(56);
        assertEquals(0, changes.size());

        // Dragging 60 pixels left moves three entries up, from 5.6 to 5.9, and reports it as one
        // change inside one started and finished scroll.
        drag(500 - 3 * 20);
        assertEquals("[5.6>5.9]", changes.toString());
        assertEquals(1, started);
        assertEquals(1, finished);

        changes.clear();
        // Dragging 20 pixels right moves back one entry.
        drag(500 + 20);
        assertEquals("[5.9>5.8]", changes.toString());
    }

    @Test
    public void dragStopsAtTheEndsOfTheData() {
        wheel.setValue(2);
        // From index 2, ten ticks to the right would go below the first entry, so the last
        // reported value is 0.0.
        drag(500 + 10 * 20);
        assertEquals("0.0", last());

        // An index past the end is expected to leave the wheel on the last entry. Dragging further
        // left then reports nothing, and one tick right reports 33.0>32.9.
        wheel.setValue(1000);
        changes.clear();
        drag(500 - 10 * 20);
        assertEquals(0, changes.size());
        drag(500 + 20);
        assertEquals("33.0>32.9", changes.get(0));
    }

    /**
     * Returns the new-value part of the latest change; it throws if no change was recorded.
     */
    private String last() {
        String s = changes.get(changes.size() - 1);
        return s.substring(s.indexOf('>') + 1);
    }
}
