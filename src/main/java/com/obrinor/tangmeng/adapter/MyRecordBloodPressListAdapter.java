/*
 * Feeds an expandable list in which each group is one entry of the given list and that group's
 * children are the readings in the entry's getList(). Group rows show the first ten characters of
 * the entry's DateTime. Child rows show the reading's time, its two values joined by a slash with
 * "mmHg", and its memo. Child rows are reused through a holder kept in the view tag. Every count
 * and lookup indexes straight into the stored list, so both the list and each entry's getList()
 * must be non-null.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.BloodPressStateInfo;

import java.util.List;

/**
 * 血压记录：每天一组
 */
public class MyRecordBloodPressListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Stored as given and read on every call, so later edits to this list show up only when the
     * list view asks for data again.
     */
    private List<BloodPressStateInfo.DataBeanX.DataBean> mDatalist;

    public MyRecordBloodPressListAdapter(Context context, List<BloodPressStateInfo.DataBeanX.DataBean> list) {
        this.context = context;
        this.mDatalist = list;
    }

    @Override
    public int getGroupCount() {
        return mDatalist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatalist.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatalist.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatalist.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: an id follows the
        // slot, not the entry.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the list view does not supply layout parameters to
            // the row's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_blood_press_group, null);
        }
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_item_record_blood_press_date);
        // Keeps only the first ten characters; a shorter string throws
        // StringIndexOutOfBoundsException and a null DateTime throws NullPointerException.
        tvTime.setText(mDatalist.get(groupPosition).getDateTime().substring(0, 10));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A new row looks up its three text views once and stores them in the tag; a recycled row
        // reads them back, so findViewById runs only per inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_blood_press_child, null);
            holder = new ChildViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_record_blood_press_time);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_item_record_blood_press_value);
            holder.tvMemo = (TextView) convertView.findViewById(R.id.tv_item_record_blood_press_memo);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        BloodPressStateInfo.DataBeanX.DataBean.BloodPressBean bean = mDatalist.get(groupPosition).getList().get(childPosition);
        holder.tvTime.setText(bean.getTime());
        // Both values are ints, e.g. ValueSS 120 and ValueSZ 80 display as "120/80 mmHg".
        holder.tvValue.setText(bean.getValueSS() + "/" + bean.getValueSZ() + " mmHg");
        holder.tvMemo.setText(bean.getMemo());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child-click listeners on the expandable list receive taps.
        return true;
    }

    /**
     * Caches a child row's three text views between binds.
     */
    static class ChildViewHolder {
        TextView tvTime, tvValue, tvMemo;
    }
}
