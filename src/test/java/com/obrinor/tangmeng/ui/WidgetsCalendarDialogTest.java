/*
 * Shows the calendar dialog in a plain activity, steps back one month and taps that month's first
 * day. A bus subscriber records every sport and food date event, and the test expects exactly one
 * sport event carrying that day, after which the dialog closes. The expected grid layout is
 * computed from a Calendar moved to the same month.
 */
package com.obrinor.tangmeng.ui;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.eventbus.CalendarFoodEvent;
import com.obrinor.tangmeng.eventbus.CalendarSportEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsCalendarDialogTest {

    /**
     * Records events in the order they arrive. Food dates get a "food " prefix, so the exact-list
     * assertion also proves no food event was posted.
     */
    public static class Receiver {
        final List<String> dates = new ArrayList<>();

        @Subscribe
        public void onSport(CalendarSportEvent event) {
            dates.add(event.getDataString());
        }

        @Subscribe
        public void onFood(CalendarFoodEvent event) {
            dates.add("food " + event.getDataString());
        }
    }

    private final Receiver receiver = new Receiver();

    @After
    public void tearDown() {
        // Unregistering after each test keeps the receiver from staying on the shared default bus
        // and collecting events in later tests.
        EventBus.getDefault().unregister(receiver);
    }

    @Test
    public void outsideTheDietScreenPickingADayPostsTheSportDateAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EventBus.getDefault().register(receiver);
        CalendarDialogFragment dialog = new CalendarDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), null);
        // Running the main looper lets the fragment transaction commit, so the dialog and its view
        // exist before they are used.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        // to the previous month, then its 1st and, in a new dialog, its last day
        Calendar c = Calendar.getInstance();
        // Moving to day 1 before subtracting a month keeps the result in the previous month even
        // when today is, for example, the 31st.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        dialog.getView().findViewById(R.id.tv_calendar_prev).performClick();
        GridView grid = (GridView) dialog.getView().findViewById(R.id.gv_calendar_days);
        // The first day's cell comes after seven leading cells plus the weekday offset of the 1st:
        // a month starting on a Sunday gives 7, one starting on a Wednesday (DAY_OF_WEEK 4) gives
        // 10.
        int first = 7 + c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The grid is expected to hold exactly those leading cells plus one cell for each day of
        // the month, with nothing after the last day.
        assertEquals(first + c.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
        // The cell just before the 1st must not be clickable.
        assertFalse(grid.getAdapter().isEnabled(first - 1));
        // Position first is the 1st; the position is also passed as the item id.
        grid.performItemClick(null, first, first);
        shadowOf(Looper.getMainLooper()).idle();

        // Locale.CHINA fixes the digits, so the posted string is the year, the two-digit month and
        // "01".
        String expected = String.format(Locale.CHINA, "%1$tY-%1$tm-01", c);
        assertEquals("[" + expected + "]", receiver.dates.toString());
        // Either state counts as closed, because dismissal may still be in progress.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }
}
