/* Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 3.0.0-beta). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    /** Not drawn: the labels stay outside the chart. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Not drawn. */
    public void setDrawZeroLine(boolean enabled) {
    }
}
