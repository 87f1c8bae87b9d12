/*
 * Draws a horizontal ruler whose tick i stands for item i of data, with a float position, measured
 * in ticks, under a fixed center pointer. Dragging and flinging move position through moveTo,
 * which clamps it, rounds it to current and reports each change of current through onChanged. The
 * Scroller works in pixels, so positions are multiplied by the tick spacing going in and divided
 * by it coming out. When a gesture or fling ends, finishScrolling snaps position to current, so
 * the ruler rests on a whole tick; setValue moves with no callback.
 */
package com.obrinor.tangmeng.ui.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.obrinor.tangmeng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向刻度尺：第 i 个刻度对应 data 的第 i 项，中间指针所指的刻度即当前值。
 * 拖动或甩动时每经过一个刻度回调 onChanged(旧项, 新项)，停下后对齐到最近的刻度。
 */
public class RulerWheel extends View {

    /**
     * With DATA_INT, labels and callback values are the tick index as text; with DATA_SET, they
     * are the strings in data.
     */
    public static final int DATA_INT = 0;
    public static final int DATA_SET = 1;

    public interface OnWheelScrollListener {
        void onChanged(RulerWheel wheel, Object oldValue, Object newValue);

        void onScrollingStarted(RulerWheel wheel);

        void onScrollingFinished(RulerWheel wheel);
    }

    private List<String> data = new ArrayList<>();
    private int dataModel = DATA_SET;
    /** 每隔多少个刻度画一根带数字的长刻度 */
    private int modType;
    /** 相邻刻度的间距(px) */
    private int lineDivder;
    /**
     * The fractional tick under the pointer while moving; it equals current once the ruler is at
     * rest.
     */
    private float position;
    /**
     * Index of the tick nearest the pointer, kept within 0..data.size() - 1, or 0 when data is
     * empty.
     */
    private int current;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable indicator;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFling;
    private float lastX;
    private boolean scrolling;
    private boolean flinging;
    private OnWheelScrollListener listener;

    public RulerWheel(Context context) {
        this(context, null);
    }

    public RulerWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // Defaults are ticks 10 dp apart and a labelled long tick at every 10th index.
        lineDivder = (int) (10 * density);
        modType = 10;
        linePaint.setColor(getResources().getColor(R.color.ruler_line));
        textPaint.setColor(getResources().getColor(R.color.ruler_text));
        textPaint.setTextSize(12 * density);
        indicator = getResources().getDrawable(R.drawable.ruler_indicator);
        linePaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
    }

    public void setData(List<String> data) {
        this.data = data;
        // Clamps the previous index against the new list and jumps there without calling
        // onChanged.
        setValue(current);
    }

    public void setDataModel(int dataModel) {
        this.dataModel = dataModel;
        invalidate();
    }

    public void setMOdelType(int modType) {
        this.modType = modType;
        invalidate();
    }

    public void setDivder(int lineDivder) {
        this.lineDivder = lineDivder;
        invalidate();
    }

    public void setScrollingListener(OnWheelScrollListener listener) {
        this.listener = listener;
    }

    /**
     * 把第 index 个刻度移到指针下，不回调 onChanged
     */
    public void setValue(int index) {
        scroller.forceFinished(true);
        // Empty data gives min(-1, index) and then max(0, ...) = 0.
        current = Math.max(0, Math.min(data.size() - 1, index));
        position = current;
        invalidate();
    }

    private Object getItem(int index) {
        return dataModel == DATA_SET ? data.get(index) : String.valueOf(index);
    }

    /** 移到 newPosition(以刻度为单位)，经过新的刻度时回调 onChanged */
    private void moveTo(float newPosition) {
        position = Math.max(0, Math.min(data.size() - 1, newPosition));
        // Rounding makes the callback fire when the pointer passes the midpoint between ticks; for
        // example, position 4.5 already reports index 5.
        int index = Math.round(position);
        if (index != current) {
            int old = current;
            current = index;
            if (listener != null) {
                listener.onChanged(this, getItem(old), getItem(index));
            }
        }
        invalidate();
    }

    private void finishScrolling() {
        flinging = false;
        // Snaps the fractional position to the nearest tick. onScrollingFinished is sent only if
        // onScrollingStarted was, so a plain tap just snaps.
        position = current;
        invalidate();
        if (scrolling) {
            scrolling = false;
            if (listener != null) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 60 dp unless the spec fixes it, and width comes from the parent's
        // spec.
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        if (lineDivder > 0 && !data.isEmpty()) {
            // Only ticks within half the width of the pointer are drawn, plus one spare on each
            // side. With width 720, spacing 30 and position 50.4: centerX is 360, range is 13,
            // ticks 37 to 64 are drawn, and tick 50 sits at x = 360 - 0.4 * 30 = 348.
            int range = (int) (centerX / lineDivder) + 1;
            int from = Math.max(0, (int) position - range);
            int to = Math.min(data.size() - 1, (int) position + range + 1);
            for (int i = from; i <= to; i++) {
                float x = centerX + (i - position) * lineDivder;
                float lineHeight;
                // With modType 10, multiples of 10 get a 45% line and a label at the bottom,
                // multiples of 5 get a 30% line, and the rest get 20%. The middle tier exists only
                // for an even modType above 1.
                if (modType > 0 && i % modType == 0) {
                    lineHeight = height * 0.45f;
                    canvas.drawText(getItem(i).toString(), x, height - textPaint.descent(), textPaint);
                } else if (modType > 1 && modType % 2 == 0 && i % (modType / 2) == 0) {
                    lineHeight = height * 0.3f;
                } else {
                    lineHeight = height * 0.2f;
                }
                canvas.drawLine(x, 0, x, lineHeight, linePaint);
            }
        }
        // The pointer is centred, at least 2 px wide and 60% of the height tall. It is drawn after
        // the ticks so it sits on top.
        int w = Math.max(2, indicator.getIntrinsicWidth());
        indicator.setBounds((int) (centerX - w / 2f), 0, (int) (centerX + w / 2f), (int) (height * 0.6f));
        indicator.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for empty data or zero spacing also keeps the divisions by lineDivder
        // below from running.
        if (!isEnabled() || data.isEmpty() || lineDivder <= 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                lastX = event.getX();
                // Stops the parent from taking the horizontal drag away from the ruler.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                if (!scrolling) {
                    // No motion is applied until the finger passes the touch slop. lastX stays at
                    // the down point until then, so the first applied step includes the slop
                    // distance.
                    if (Math.abs(dx) <= touchSlop) {
                        break;
                    }
                    scrolling = true;
                    if (listener != null) {
                        listener.onScrollingStarted(this);
                    }
                }
                lastX = event.getX();
                // A finger moving right lowers position: dx +30 with spacing 30 moves one tick
                // toward index 0.
                moveTo(position - dx / lineDivder);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (scrolling && Math.abs(velocity) > minFling) {
                    flinging = true;
                    // The velocity is negated for the same reason as in the drag. The fling is
                    // bounded to the pixel span from the first tick to the last.
                    scroller.fling((int) (position * lineDivder), 0, (int) -velocity, 0,
                            0, (data.size() - 1) * lineDivder, 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    finishScrolling();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Works only during a fling started here, so frames caused by other invalidations leave
        // position alone.
        if (!flinging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX() / (float) lineDivder);
            postInvalidateOnAnimation();
        } else {
            finishScrolling();
        }
    }
}
