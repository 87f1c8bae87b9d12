/*
 * A one-row text picker. position is a fractional index of the item at the centre, and each item
 * is drawn at the centre offset by its distance from position times the item width. Dragging moves
 * position live and snaps to the nearest item on release. A tap maps its x to an index, firing
 * OnItemClicked for the current item and selecting any other. setSelectedItem moves position
 * silently, while selectItem also notifies OnItemSelected.
 */
package com.obrinor.tangmeng.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obrinor.tangmeng.R;

/**
 * 横向选择器：values 里的项排成一行，选中项居中，左右各显示 sideItems 项。
 * 点选中项回调 OnItemClicked，点旁边的项或拖动停下后回调 OnItemSelected。
 */
public class HorizontalPicker extends View {

    public interface OnItemClicked {
        void onItemClicked(int index);
    }

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    private CharSequence[] values;
    private int sideItems;
    private int selectedItem;
    /**
     * Fractional index centred in the view; it equals selectedItem at rest and may fall between
     * items while dragging.
     */
    private float position;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private final int selectedColor;
    private final int touchSlop;
    /**
     * Touch x and position at ACTION_DOWN; moves are measured from these.
     */
    private float downX;
    private float downPosition;
    private boolean dragging;
    private OnItemClicked onItemClicked;
    private OnItemSelected onItemSelected;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalPicker, defStyle, 0);
        values = a.getTextArray(R.styleable.HorizontalPicker_values);
        // Values and the side item count come from XML attributes, with 2 side items by default.
        sideItems = a.getInt(R.styleable.HorizontalPicker_sideItems, 2);
        a.recycle();
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        if (values == null) {
            values = new CharSequence[0];
        }
        textColor = getResources().getColor(R.color.horizontal_picker_text);
        selectedColor = getResources().getColor(R.color.horizontal_picker_selected);
        textPaint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getSideItems() {
        return sideItems;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * 只移动选中项，不回调监听
     */
    public void setSelectedItem(int index) {
        // Clamped to the item range; with no values, the min gives −1 and the max lifts it back to
        // 0.
        selectedItem = Math.max(0, Math.min(values.length - 1, index));
        position = selectedItem;
        invalidate();
    }

    public void setOnItemClickedListener(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    public void setOnItemSelectedListener(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    private float getItemWidth() {
        // Visible slots are the side items on both sides plus the centre one, e.g. a width of 500
        // with 2 side items gives 100 per item.
        return getWidth() / (float) (sideItems * 2 + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two and a half text heights plus padding; the text size is 15sp, set in the constructor.
        int height = (int) (textPaint.getTextSize() * 2.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemWidth = getItemWidth();
        float centerX = getWidth() / 2f;
        // Subtracting half of descent plus ascent centres the glyphs vertically on the view's
        // midline.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < values.length; i++) {
            float x = centerX + (i - position) * itemWidth;
            // Items more than one item width beyond either edge are skipped.
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            textPaint.setColor(i == selectedItem ? selectedColor : textColor);
            canvas.drawText(values[i].toString(), x, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || values.length == 0) {
            return false;
        }
        float itemWidth = getItemWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = position;
                dragging = false;
                // Stops a scrolling parent from taking the gesture once it starts moving sideways.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Movement within the touch slop still counts as a tap.
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging && itemWidth > 0) {
                    // Dragging left raises position: starting at 3 with dx −150 and an item width
                    // of 100 gives 4.5, and Math.round makes item 5 selected.
                    position = Math.max(0, Math.min(values.length - 1, downPosition - dx / itemWidth));
                    selectedItem = Math.round(position);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    selectItem(Math.round(position));
                } else if (itemWidth > 0) {
                    // Maps the tap to an item: with width 500, item width 100 and position 2, a
                    // tap at x 380 gives 2 + (−70 / 100) = 1.3, so item 1.
                    int index = Math.round(position + (event.getX() - getWidth() / 2f) / itemWidth);
                    if (index == selectedItem) {
                        if (onItemClicked != null) {
                            onItemClicked.onItemClicked(index);
                        }
                    } else if (index >= 0 && index < values.length) {
                        selectItem(index);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    selectItem(Math.round(position));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectItem(int index) {
        setSelectedItem(index);
        dragging = false;
        if (onItemSelected != null) {
            onItemSelected.onItemSelected(selectedItem);
        }
    }
}
