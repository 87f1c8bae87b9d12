/*
 * Shows dated groups of readings in an ExpandableListView: each group header shows a record's
 * date-time, and each child row shows one entry's value. Child counts come straight from the size
 * of each group's inner list, and both levels read the caller's list on every callback. Rows are
 * recycled through view holders cached in each view's tag.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.LogSugarStateInfo;

import java.util.List;

public class LogLemoglobinExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<LogSugarStateInfo.DataBean.DataBeans> mDatalist;
    /**
     * Starts as a fresh empty DataBean; addAll replaces it with the caller's instance.
     */
    private LogSugarStateInfo.DataBean mDataBean = new LogSugarStateInfo.DataBean();

    public LogLemoglobinExpandListAdapter(Context context, List<LogSugarStateInfo.DataBean.DataBeans> list) {
        this.context = context;
        // The list is held by reference, not copied, so changes the caller makes to it are read on
        // the next callback.
        this.mDatalist = list;
    }

    public void addAll(LogSugarStateInfo.DataBean list) {
        this.mDataBean = list;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so no group position is ever requested.
        return mDatalist == null ? 0 : mDatalist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Unlike the group count, this has no null guard: each group's getList() must be non-null.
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
        // Every group and child reports id 0; hasStableIds returns false, so the ids are not
        // declared stable.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // Inflates the header layout once and caches its time view; the tag set below is what the
        // else branch reads back on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_log_sugar_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_log_log_group_time);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        LogSugarStateInfo.DataBean.DataBeans group = mDatalist.get(groupPosition);
        groupViewHolder.tvTime.setText(group.getDateTime());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            // Inflates the child layout once and caches the value and unit views in a holder
            // stored as the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_log_hemoglobin_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_my_info_record_sacchar_num);
            childViewHolder.tvNumUnit = (TextView) convertView.findViewById(R.id.tv_my_info_record_sacchar_num_unit);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // childPosition indexes the group's inner list directly, one reading per child row.
        LogSugarStateInfo.DataBean.DataBeans.ListBean item = mDatalist.get(groupPosition).getList().get(childPosition);
        // Concatenating with an empty string turns the value into text, so a number goes through
        // setText's text overload instead of setText(int), which takes a resource id.
        childViewHolder.tvNum.setText(item.getValue() + "");

        return convertView;
    }

    /**
     * 子节点是否可被选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets child rows receive click and selection events.
        return true;
    }

    static class GroupViewHolder {
        TextView tvTime;
    }

    /**
     * Holds the two views looked up for a child row so recycled rows skip findViewById.
     */
    static class ChildViewHolder {
        protected TextView tvNum, tvNumUnit;
    }
}
