/*
 * Stand-in for MPAndroidChart's Chart/BarLineChartBase (com.github.mikephil.charting 3.0.0-beta, no registry
 * serves it): a View that keeps the data and settings the app gives it and draws them simply: the axes with
 * their labels, then the data (BarChart, LineChart).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    /**
     * Never drawn here: only the left axis and the x axis are painted. The library also draws a
     * right axis unless it is disabled.
     */
    protected final YAxis axisRight = new YAxis();
    protected final Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String noDataText = "No chart data available.";
    protected String description = "";
    /**
     * These four flags are only stored, because nothing here handles touch. In the library they
     * switch on highlighting by touch, dragging and zooming.
     */
    protected boolean touchEnabled = true;
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean pinchZoom;
    protected boolean drawGridBackground = true;
    protected final float[] extraOffsets = new float[4];
    protected float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Extra space around the content, in dp: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** Draws at once: the stand-in does not animate. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    protected float xMin() {
        return Float.isNaN(xAxis.getAxisMinimum()) ? data.getXMin() - 0.5f : xAxis.getAxisMinimum();
    }

    protected float xMax() {
        return Float.isNaN(xAxis.getAxisMaximum()) ? data.getXMax() + 0.5f : xAxis.getAxisMaximum();
    }

    protected float yMin() {
        return Float.isNaN(axisLeft.getAxisMinimum()) ? 0 : axisLeft.getAxisMinimum();
    }

    protected float yMax() {
        float max = Float.isNaN(axisLeft.getAxisMaximum()) ? data.getYMax() * 1.1f : axisLeft.getAxisMaximum();
        return max > yMin() ? max : yMin() + 1;
    }

    protected float px(float x) {
        RectF c = viewPortHandler.getContentRect();
        return c.left + (x - xMin()) / (xMax() - xMin()) * c.width();
    }

    protected float py(float y) {
        RectF c = viewPortHandler.getContentRect();
        return c.bottom - (y - yMin()) / (yMax() - yMin()) * c.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * density);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        RectF c = viewPortHandler.getContentRect();
        c.set(extraOffsets[0] * density + (yLabels ? 36 * density : 4 * density),
                extraOffsets[1] * density + 4 * density,
                getWidth() - extraOffsets[2] * density - 4 * density,
                getHeight() - extraOffsets[3] * density - (xLabels ? 20 * density : 4 * density));
        if (c.width() <= 0 || c.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }
        drawYAxis(canvas, c, yLabels);
        drawXAxis(canvas, c, xLabels);
        drawData(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, c.right, c.bottom - 4 * density, paint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF c, boolean labels) {
        int count = Math.max(2, axisLeft.getLabelCount());
        paint.setTextSize(axisLeft.getTextSize() * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float value = yMin() + (yMax() - yMin()) * i / (count - 1);
            float y = py(value);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(c.left, y, c.right, y, paint);
            }
            if (labels) {
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(value), c.left - 4 * density, y, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(c.left, c.top, c.left, c.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF c, boolean labels) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float lineY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? c.bottom : c.top;
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * density);
            canvas.drawLine(c.left, lineY, c.right, lineY, paint);
            paint.setStrokeWidth(0);
        }
        int first = (int) Math.ceil(xMin());
        int last = (int) Math.floor(xMax());
        int step = Math.max(1, (last - first + 1) / 7);
        paint.setTextSize(xAxis.getTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int x = first; x <= last; x += step) {
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(px(x), c.top, px(x), c.bottom, paint);
            }
            if (labels) {
                paint.setColor(xAxis.getTextColor());
                // Labels always go under the content, even with the TOP position, where the
                // library puts them above it.
                canvas.drawText(xAxis.getFormattedLabel(x), px(x), c.bottom + 14 * density, paint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        paint.setTextSize(legend.getTextSize() * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = 4 * density;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            String label = data.getDataSets().get(i).getLabel();
            paint.setColor(data.getDataSets().get(i).getColor(0));
            canvas.drawRect(x, getHeight() - 10 * density, x + 8 * density, getHeight() - 2 * density, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(label == null ? "" : label, x + 10 * density, getHeight() - 2 * density, paint);
            x += paint.measureText(label == null ? "" : label) + 20 * density;
        }
    }

    protected abstract void drawData(Canvas canvas);
}
