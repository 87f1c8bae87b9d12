/* Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart 3.0.0-beta): an axis's range, lines and labels. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected float axisMinimum = Float.NaN;
    protected float axisMaximum = Float.NaN;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected boolean drawLimitLinesBehindData;
    protected boolean gridDashed;
    protected float axisLineWidth = 1f;
    protected int axisLineColor = Color.GRAY;
    protected int gridColor = Color.LTGRAY;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected AxisValueFormatter valueFormatter;

    public void setAxisMinValue(float min) {
        axisMinimum = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }

    /** No limit lines are kept: there is nothing to remove. */
    public void removeAllLimitLines() {
    }

    /**
     * Only a flag is kept, and the lengths and phase are dropped. The charts here draw solid grid
     * lines, while the library dashes them.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashed = true;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /**
     * Stored as given. The library limits the count to between 2 and 25, and force is kept but
     * never read by these charts.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public AxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /** The label of a value: the formatter's text, or the value itself. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this)
                : value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
