/*
 * Callback interface with one scroll-change method taking four int positions.
 */
package com.obrinor.tangmeng.ui.ruler;

public interface OnScrollViewChanged {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
