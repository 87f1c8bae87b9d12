/*
 * Lets the single child of a ScrollView be pulled past the top or bottom edge at half the finger
 * speed, then animates it back on release. normal records the child's resting bounds when an
 * over-pull begins and stays empty otherwise, so it also marks whether the view is in pull mode.
 * onTouchEvent fills and clears it, and springBack restores the layout.
 */
package com.obrinor.tangmeng.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 拉过顶部或底部后松手回弹的ScrollView
 */
public class SpringBackScrollView extends ScrollView {

    private View inner;
    private float lastY;
    private boolean dragging;
    private final Rect normal = new Rect();

    public SpringBackScrollView(Context context) {
        super(context);
    }

    public SpringBackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringBackScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the first child is tracked; with no child, every touch goes straight to ScrollView.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    int deltaY = (int) (lastY - y);
                    // The first move of a gesture only records lastY, because the down event may
                    // have gone to a child and lastY may be left over from an earlier touch.
                    if (!dragging) {
                        deltaY = 0;
                    }
                    lastY = y;
                    dragging = true;
                    // offset is the largest possible scrollY. A child shorter than this view gives
                    // 0, so both edges count as reached.
                    int offset = Math.max(0, inner.getMeasuredHeight() - getHeight());
                    boolean pull = getScrollY() <= 0 && deltaY < 0 || getScrollY() >= offset && deltaY > 0;
                    if (normal.isEmpty() && pull) {
                        normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
                    }
                    if (!normal.isEmpty()) {
                        // Halving deltaY gives the pull its resistance. Example with normal.top 0:
                        // the child top is at 10 and the finger moves up 30 px, so top = 10 - 15 =
                        // -5. The sign flips across normal.top, so the child snaps to rest and
                        // pull mode ends.
                        int top = inner.getTop() - deltaY / 2;
                        if ((top - normal.top) * (inner.getTop() - normal.top) < 0 || top == normal.top) {
                            inner.layout(normal.left, normal.top, normal.right, normal.bottom);
                            normal.setEmpty();
                        } else {
                            inner.layout(normal.left, top, normal.right, top + normal.height());
                        }
                        // In pull mode the event is consumed, so ScrollView does not scroll at the
                        // same time.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    if (!normal.isEmpty()) {
                        springBack();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        // The child is laid out back at rest at once, and the animation starts from its current
        // displacement, so it is drawn sliding home over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
        animation.setDuration(200);
        inner.startAnimation(animation);
        inner.layout(normal.left, normal.top, normal.right, normal.bottom);
        normal.setEmpty();
    }
}
