/*
 * A scroll view that calls OnScrollToBottom when a downward scroll reaches the bottom of its
 * single child.
 */
package com.obrinor.tangmeng.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到底部时回调的ScrollView
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollToBottom {
        void OnScroll();
    }

    private OnScrollToBottom callBack;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallBack(OnScrollToBottom callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // Only downward changes count, and the visible bottom, t plus the view height, must reach
        // the child's measured height; with no child or no callback nothing fires.
        if (callBack != null && child != null && t > oldt
                && t + getHeight() >= child.getMeasuredHeight()) {
            callBack.OnScroll();
        }
    }
}
