/*
 * Checks that the ring view turns its current count against its total into a sweep angle on a
 * 280-degree track. A helper builds, sizes and draws a fresh view for each case, then reads the
 * angle it keeps.
 */
package com.obrinor.tangmeng.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SportRoundSportTest {

    /**
     * Builds a fresh ring for each call and lays it out at 300 by 300 pixels. It draws once onto a
     * bitmap before reading the private currentangle field by reflection, so the value read is
     * whatever the drawing pass left there.
     */
    private static float sweep(int all, int current) throws Exception {
        RoundSport ring = new RoundSport(RuntimeEnvironment.getApplication());
        ring.setRoundwidth(RuntimeEnvironment.getApplication(), 20);
        ring.setAllnum(all);
        ring.setCurrentnum(current);
        ring.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 300, 300);
        ring.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        Field angle = RoundSport.class.getDeclaredField("currentangle");
        angle.setAccessible(true);
        return angle.getFloat(ring);
    }

    @Test
    public void progressIsScaledToThe280DegreeTrack() throws Exception {
        // The angle is current divided by all, times 280: 4000 of 8000 gives 140, 6000 gives 210
        // and a full 8000 gives 280.
        assertEquals(140f, sweep(8000, 4000), 0.01f);
        assertEquals(210f, sweep(8000, 6000), 0.01f);
        assertEquals(280f, sweep(8000, 8000), 0.01f);
    }
}
