/*
 * Renders dated groups of blood-sugar readings in an ExpandableListView: one header per record's
 * date-time and one child row per reading, showing its time-point name, time and value. The name's
 * colour depends on whether the time-point name equals one fixed label, and the value's colour is
 * left to Util.setTextColor, given the reading's level as a string. Data is read from the caller's
 * list on each callback, and rows are recycled through view holders stored in each view's tag.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.LogBloodSugarInfo;
import com.obrinor.tangmeng.util.Util;

import java.util.List;

public class LogSugarExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<LogBloodSugarInfo.DataBean.DataBeans> mDatalist;

    public LogSugarExpandListAdapter(Context context, List<LogBloodSugarInfo.DataBean.DataBeans> list) {
        this.context = context;
        // The list is kept by reference, not copied, so the adapter shows whatever the caller's
        // list holds when it is asked.
        this.mDatalist = list;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the methods below are not asked for any position.
        return mDatalist == null ? 0 : mDatalist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getList() must be non-null; only the outer list is null-checked.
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
        // Every group and child reports id 0, and hasStableIds returns false, so these ids are not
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
        if (convertView == null) {
            // Inflates the header layout once and caches its time view; the else branch relies on
            // the tag set here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_log_sugar_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_log_log_group_time);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        LogBloodSugarInfo.DataBean.DataBeans group = mDatalist.get(groupPosition);
        groupViewHolder.tvTime.setText(group.getDateTime());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            // Inflates the child layout once and caches the name, time and value views in a holder
            // kept as the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_log_sugar_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_my_info_record_sacchar);
            childViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_my_info_record_hemoglobin_time);
            childViewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_my_info_record_sacchar_num);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        LogBloodSugarInfo.DataBean.DataBeans.ListBean item = mDatalist.get(groupPosition).getList().get(childPosition);
        childViewHolder.tvName.setText(item.getTimePointName());
        childViewHolder.tvTime.setText(item.getTime());
        // Concatenating with an empty string makes the value text, so it goes through setText's
        // text overload rather than setText(int), which takes a resource id.
        childViewHolder.tvNum.setText(item.getValue() + "");
        // The time-point name must be non-null, because equals is called on it. Only the exact
        // label 晚餐前血糖 gets gray_text.
        if (item.getTimePointName().equals("晚餐前血糖")) {
            childViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.gray_text));
        } else {
            // Colour is set in both branches, so a recycled row never keeps the colour from the
            // reading it showed before.
            childViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.log_gray_black_zhegwen));
        }
        // The level is turned into a string before Util.setTextColor picks the value's colour from
        // it.
        Util.setTextColor(childViewHolder.tvNum, item.getLevel() + "", context);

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
     * Holds the three views of a child row so recycled rows skip findViewById.
     */
    static class ChildViewHolder {
        private TextView tvName, tvTime;
        protected TextView tvNum;
    }
}
