/* Stand-in for com.github.mikephil.charting.utils.ViewPortHandler (MPAndroidChart 3.0.0-beta): the chart's content area. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    /**
     * Nothing sets this in the stub, so it stays empty; MPAndroidChart sizes it to the chart.
     */
    final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }
}
