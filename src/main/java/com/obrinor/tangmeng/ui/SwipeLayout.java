/*
 * Lays out a content child and a delete child side by side and lets ViewDragHelper slide them left
 * together, exposing the delete child by up to its width. Dragging either child moves the other by
 * the same dx. Releasing past half the width settles open; otherwise the row settles closed. The
 * open flag follows the content's left edge and is reported to the shared SwipeLayoutManager,
 * which onTouchEvent consults before allowing a drag.
 */
package com.obrinor.tangmeng.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可左滑出删除菜单的一行：第一个子View是内容，第二个是排在右侧的删除菜单。
 * 同一时间只有一行打开(SwipeLayoutManager)。
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Set in onFinishInflate from children 0 and 1; without a delete child, touch and layout fall
     * back to FrameLayout.
     */
    private View contentView;
    private View deleteView;
    /**
     * Refreshed in every onLayout from the delete child's measured width, and it bounds every
     * drag.
     */
    private int deleteWidth;
    private boolean open;
    private final ViewDragHelper dragHelper;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Both children can be grabbed, because the delete child is visible once the row
                // is open.
                return child == contentView || child == deleteView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return deleteWidth;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (child == contentView) {
                    // Content left stays within [-deleteWidth, 0]. For the delete child, with
                    // content 720 px and delete 120 px, left stays within [600, 720], flush with
                    // the content's right edge.
                    return Math.max(-deleteWidth, Math.min(0, left));
                }
                int contentWidth = contentView.getMeasuredWidth();
                return Math.max(contentWidth - deleteWidth, Math.min(contentWidth, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Keeps the two children adjacent by moving the one not being dragged by the same
                // dx.
                if (changedView == contentView) {
                    deleteView.offsetLeftAndRight(dx);
                } else {
                    contentView.offsetLeftAndRight(dx);
                }
                int contentLeft = contentView.getLeft();
                SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
                // The open state changes only at the two exact ends; in between, the flag keeps
                // its last value. The manager is cleared only while it still points at this row.
                if (contentLeft == 0 && open) {
                    open = false;
                    if (manager.isOpenInstance(SwipeLayout.this)) {
                        manager.setOpenInstance(null);
                    }
                } else if (contentLeft == -deleteWidth && !open) {
                    open = true;
                    manager.setOpenInstance(SwipeLayout.this);
                }
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Halfway rule: with deleteWidth 120, a content left below -60 opens the row and
                // anything else closes it. Release velocity is ignored.
                if (contentView.getLeft() < -deleteWidth / 2) {
                    openDeleteMenu();
                } else {
                    closeDeleteMenu();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        deleteView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView == null || deleteView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        deleteWidth = deleteView.getMeasuredWidth();
        // Placing the children according to the open flag keeps an open row open across relayouts.
        int offset = open ? -deleteWidth : 0;
        int contentWidth = contentView.getMeasuredWidth();
        contentView.layout(offset, 0, offset + contentWidth, contentView.getMeasuredHeight());
        deleteView.layout(offset + contentWidth, 0, offset + contentWidth + deleteWidth,
                deleteView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return deleteView != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteView == null) {
            return super.onTouchEvent(event);
        }
        SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
        // When the manager does not allow this row to swipe, the open row is closed and the touch
        // is consumed.
        if (!manager.isCouldSwipe(this)) {
            manager.closeOpenInstance();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Once the finger moves, the parent is kept from intercepting, so it cannot take over
            // the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    private void openDeleteMenu() {
        dragHelper.smoothSlideViewTo(contentView, -deleteWidth, contentView.getTop());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void closeDeleteMenu() {
        // With a null content view this does nothing, and animation frames are requested only when
        // a slide actually starts.
        if (contentView != null && dragHelper.smoothSlideViewTo(contentView, 0, contentView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        // Advances smoothSlideViewTo one frame at a time until settling ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
