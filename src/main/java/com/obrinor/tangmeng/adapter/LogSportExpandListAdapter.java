/*
 * Lists dated groups of exercise entries in an ExpandableListView; each child row shows an icon,
 * the activity name, calories, and either a duration or a step count. The icon is resolved at
 * runtime by building a drawable name from the entry's image id. Groups and children are read from
 * the caller's list on each callback, child counts come from each group's inner list, and rows are
 * recycled through holders kept in the view tag.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.LogSportInfo;
import com.obrinor.tangmeng.util.Util;

import java.util.List;

public class LogSportExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<LogSportInfo.DataBean.DataBeans> mDatalist;
    /**
     * Starts as a fresh empty DataBean; addAll replaces it with the caller's instance.
     */
    private LogSportInfo.DataBean mDataBean = new LogSportInfo.DataBean();

    public LogSportExpandListAdapter(Context context, List<LogSportInfo.DataBean.DataBeans> list) {
        this.context = context;
        // Held by reference, not copied, so the adapter reads the caller's current list each time.
        this.mDatalist = list;
    }

    public void addAll(LogSportInfo.DataBean list) {
        this.mDataBean = list;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so no group or child position is requested.
        return mDatalist == null ? 0 : mDatalist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each group's getList() must be non-null; only the outer list has a null guard.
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
        // Every group and child reports id 0, and hasStableIds returns false, so the ids are not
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
        // Inflates the shared header layout once and caches its time view; the tag is what the
        // else branch reads on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_log_sugar_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_log_log_group_time);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        LogSportInfo.DataBean.DataBeans group = mDatalist.get(groupPosition);
        groupViewHolder.tvTime.setText(group.getDateTime());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            // Inflates the child layout once and caches the icon and four text views in the holder
            // stored as the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_list_show_listview, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_sport_step_count_step_state);
            childViewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_step_count_bottom_step_state);
            childViewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_step_count_bottom_time);
            childViewHolder.tvUnits = (TextView) convertView.findViewById(R.id.tv_step_count_bottom_time_units);
            childViewHolder.tvCalorie = (TextView) convertView.findViewById(R.id.tv_step_count_bottom_calorie);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        LogSportInfo.DataBean.DataBeans.ListBean item = mDatalist.get(groupPosition).getList().get(childPosition);
        // Builds a drawable name from "sport" plus the image id, for example id 3 gives sport3,
        // and looks it up in this app's package; getIdentifier returns 0 when no drawable of that
        // name exists.
        int imgId = context.getResources().getIdentifier("sport" + item.getImgId(), "drawable", context.getPackageName());
        childViewHolder.ivIcon.setImageResource(imgId);
        childViewHolder.tvState.setText(item.getSportName());
        // Calories are formatted through Util.GetIntString on every bind, in both branches below.
        childViewHolder.tvCalorie.setText(Util.GetIntString(item.getHeatConsumption()));
        // An isWalk of 0 shows the duration with the minutes label; any other value, not only 1,
        // shows the step count with the steps label. Example: isWalk 0 and duration 30 give "30 "
        // with 分钟. Both branches set both views, so a recycled row never keeps the other kind's
        // text.
        if (item.getIsWalk() == 0) {//非步行
            // Adding " " both turns the number into text and appends a trailing space.
            childViewHolder.tvNum.setText(item.getDuration() + " ");
            childViewHolder.tvUnits.setText("分钟");
        } else {//步行
            childViewHolder.tvNum.setText(item.getStep() + " ");
            childViewHolder.tvUnits.setText("步");
        }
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
     * Caches the five views of a child row so recycled rows skip findViewById.
     */
    static class ChildViewHolder {
        private TextView tvNum, tvUnits, tvCalorie, tvState;
        private ImageView ivIcon;
    }
}
