/*
 * Stand-in for com.aigestudio.wheelpicker.WheelPicker (WheelPicker 1.x, no registry serves it): a View that
 * shows a few items of its data around the selected one. Dragging up or down by whole rows, or tapping a row
 * above or below, selects another item and tells the listener. Inflates from layouts by its full class name.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int visibleItemCount = 5;
    private int selected;
    private boolean atmospheric;
    private boolean curved;
    private float downY;
    private float offset;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        requestLayout();
        invalidate();
    }

    /**
     * Any count is kept as given. The library's wheel rejects counts below 2 and raises an even
     * count by one, so it always has a middle row.
     */
    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** Selects the item without telling the listener, as the library does. */
    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (rowHeight() * visibleItemCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    /**
     * A release here moves by whole rows at once, with no fling or scroll animation. The library's
     * wheel flings and calls the listener once scrolling stops.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float row = getHeight() > 0 ? (float) getHeight() / visibleItemCount : rowHeight();
                int steps = Math.round(offset / row);
                if (Math.abs(offset) < row / 4) {
                    // a tap: the row under the finger
                    steps = -(int) Math.floor((event.getY() - getHeight() / 2f) / row + 0.5f);
                }
                offset = 0;
                select(selected - steps);
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(int position) {
        int p = Math.max(0, Math.min(position, data.size() - 1));
        boolean changed = p != selected;
        selected = p;
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelected(this, data.get(p), p);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float row = (float) getHeight() / visibleItemCount;
        float centerY = getHeight() / 2f + offset;
        float x = getWidth() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, getHeight() / 2f - row / 2, getWidth(), getHeight() / 2f - row / 2, paint);
        canvas.drawLine(0, getHeight() / 2f + row / 2, getWidth(), getHeight() / 2f + row / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        int half = visibleItemCount / 2 + 1;
        for (int i = selected - half; i <= selected + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + (i - selected) * row;
            float distance = Math.min(1f, Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            if (atmospheric) {
                paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            }
            float scale = curved ? 1 - 0.3f * distance : 1f;
            canvas.save();
            canvas.scale(1f, scale, x, y);
            canvas.drawText(String.valueOf(data.get(i)), x, y - (paint.descent() + paint.ascent()) / 2, paint);
            canvas.restore();
        }
    }
}
