/*
 * Base list adapter for a list of T rows that share one layout. getView obtains a holder from
 * ViewHolderM.get, passing the recycled view and the layout id, then hands the holder, the item
 * and its position to the subclass's convert.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器，子类只需在convert中填充一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list is stored as given, so changes to it show up after notifyDataSetChanged.
     */
    private final List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not reached for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderM holder = ViewHolderM.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Fills one row. The holder is the one getView returns as the row view, so convert should set
     * every view the row shows.
     */
    public abstract void convert(ViewHolderM holder, T item, int position);
}
