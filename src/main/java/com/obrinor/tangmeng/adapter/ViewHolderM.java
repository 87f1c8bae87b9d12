/*
 * Inflates a row layout once, stores itself in the row's tag, and caches child views by id in a
 * SparseArray so repeated lookups skip findViewById. Callers pass the recycled view to get, which
 * returns either a fresh holder or the one stored in that view's tag.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder，缓存一行里按id找到的控件
 */
public class ViewHolderM {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolderM(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Any non-null convertView must have been created here, because its tag is cast straight to
     * ViewHolderM; for a recycled view, layoutId is ignored.
     */
    public static ViewHolderM get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolderM(context, parent, layoutId);
        }
        return (ViewHolderM) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A miss searches the row and stores the result. The cast is unchecked, so asking for the
        // wrong view type fails with ClassCastException at the caller's assignment.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
