/*
 * Adapts a list of daily diet records to an ExpandableListView: each group header shows a record's
 * date-time, and each group has exactly one child row that lays out three meals at once. The
 * caller's list is read on every adapter callback, so group count and contents follow it directly.
 * The child row fills twenty-four text views from entries 0, 1 and 2 of the group's inner list,
 * each meal giving four actual figures and four target figures formatted through Util. Rows are
 * recycled with the holder pattern: a layout is inflated once, its looked-up views are cached in
 * the view's tag, and on reuse only the text is rebound.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.LogDietInfo;
import com.obrinor.tangmeng.util.Util;

import java.util.List;

public class LogFoodExpandListAdapter extends BaseExpandableListAdapter {


    private Context context;
    /**
     * Each entry is one group; its getList() must hold at least three meal entries, because
     * getChildView reads indices 0 to 2 directly.
     */
    private List<LogDietInfo.DataBean.DataBeans> beansList;
    /**
     * Starts as a fresh empty DataBean; addAll swaps in the caller's instance.
     */
    private LogDietInfo.DataBean mDataBean = new LogDietInfo.DataBean();

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * are read on the next adapter callback.
     */
    public LogFoodExpandListAdapter(Context context, List<LogDietInfo.DataBean.DataBeans> list) {
        this.context = context;
        this.beansList = list;
    }

    public void addAll(LogDietInfo.DataBean list) {
        this.mDataBean = list;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the widget requests no group or child at any
        // position.
        return beansList == null ? 0 : beansList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one: the single child row shows all three meals of the day together, however
        // many entries the group's inner list holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return beansList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With one child per group, childPosition is always 0 here, so this returns the group's
        // first meal entry.
        return beansList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports the constant id 0; hasStableIds returns false, so these
        // ids are not declared as stable identifiers.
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
        // No recycled row is available, so the group layout is inflated and its time TextView
        // cached in a holder, letting reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_log_sugar_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_log_log_group_time);
            // The tag must be set here because the else branch reads it back; a recycled view
            // without it would give a null holder and fail on the next setText.
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        LogDietInfo.DataBean.DataBeans group = beansList.get(groupPosition);
        // The group header shows only the record's date-time string.
        groupViewHolder.tvTime.setText(group.getDateTime());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder = null;
        // Inflates the child layout once and caches all twenty-four TextViews, eight per meal, so
        // a recycled child row only needs its texts reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_log_food_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvBreak_one = (TextView) convertView.findViewById(R.id.item_log_log_food_tv_one);
            childViewHolder.tvBreak_two = (TextView) convertView.findViewById(R.id.item_log_log_food_tv_two);
            childViewHolder.tvBreak_three = (TextView) convertView.findViewById(R.id.item_log_log_food_tv_three);
            childViewHolder.tvBreak_four = (TextView) convertView.findViewById(R.id.item_log_log_food_tv_four);
            childViewHolder.tvBreak_ones = (TextView) convertView.findViewById(R.id.item_log_log_food_tv_one_one);
            childViewHolder.tvBreak_twos = (TextView) convertView.findViewById(R.id.item_log_log_food_tv_two_one);
            childViewHolder.tvBreak_threes = (TextView) convertView.findViewById(R.id.item_log_log_food_tv_three_one);
            childViewHolder.tvBreak_fours = (TextView) convertView.findViewById(R.id.item_log_log_food_tv_four_one);

            // These assignments compile without a cast because findViewById is generic.
            childViewHolder.tvLunch_one = convertView.findViewById(R.id.item_log_log_food_tv_lunch_one);
            childViewHolder.tvLunch_two = convertView.findViewById(R.id.item_log_log_food_tv_lunch_two);
            childViewHolder.tvLunch_three = convertView.findViewById(R.id.item_log_log_food_tv_lunch_three);
            childViewHolder.tvLunch_four = convertView.findViewById(R.id.item_log_log_food_tv_lunch_four);
            childViewHolder.tvLunch_ones = convertView.findViewById(R.id.item_log_log_food_tv_lunch_two_one);
            childViewHolder.tvLunch_twos = convertView.findViewById(R.id.item_log_log_food_tv_lunch_four_two_two);
            childViewHolder.tvLunch_threes = convertView.findViewById(R.id.item_log_log_food_tv_lunch_four_two_three);
            childViewHolder.tvLunch_fours = convertView.findViewById(R.id.item_log_log_food_tv_lunch_four_two_four);

            childViewHolder.tvSupper_one = convertView.findViewById(R.id.item_log_log_food_tv_supper_one);
            childViewHolder.tvSupper_two = convertView.findViewById(R.id.item_log_log_food_tv_supper_two);
            childViewHolder.tvSupper_three = convertView.findViewById(R.id.item_log_log_food_tv_supper_three);
            childViewHolder.tvSupper_four = convertView.findViewById(R.id.item_log_log_food_tv_supper_four);
            childViewHolder.tvSupper_ones = convertView.findViewById(R.id.item_log_log_food_tv_supper_two_one);
            childViewHolder.tvSupper_twos = convertView.findViewById(R.id.item_log_log_food_tv_supper_two_two);
            childViewHolder.tvSupper_threes = convertView.findViewById(R.id.item_log_log_food_tv_supper_two_three);
            childViewHolder.tvSupper_fours = convertView.findViewById(R.id.item_log_log_food_tv_supper_two_four);

            convertView.setTag(childViewHolder);

        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        //早餐
        LogDietInfo.DataBean.DataBeans.ListBean breakfast = beansList.get(groupPosition).getList().get(0);
        // The breakfast entry is always index 0 of the group's list, whatever childPosition is;
        // lunch and supper follow at 1 and 2, so a list shorter than three entries throws
        // IndexOutOfBoundsException. The first value goes through Util.GetIntString and the next
        // three through Util.RoundOneDecimal.
        childViewHolder.tvBreak_one.setText(Util.GetIntString(breakfast.getRl()));
        childViewHolder.tvBreak_two.setText(Util.RoundOneDecimal(breakfast.getTshhw()));
        childViewHolder.tvBreak_three.setText(Util.RoundOneDecimal(breakfast.getZf()));
        childViewHolder.tvBreak_four.setText(Util.RoundOneDecimal(breakfast.getDbz()));
        // The four views ending in "s" hold the target counterparts of the four values just set,
        // in the same order and with the same formatter for each position.
        childViewHolder.tvBreak_ones.setText(Util.GetIntString(breakfast.getTargetRl()));
        childViewHolder.tvBreak_twos.setText(Util.RoundOneDecimal(breakfast.getTargetTshhw()));
        childViewHolder.tvBreak_threes.setText(Util.RoundOneDecimal(breakfast.getTargetZf()));
        childViewHolder.tvBreak_fours.setText(Util.RoundOneDecimal(breakfast.getTargetDbz()));
        //午餐
        LogDietInfo.DataBean.DataBeans.ListBean lunch = beansList.get(groupPosition).getList().get(1);
        // Lunch is index 1 and is bound with the same actual-then-target pattern and formatters as
        // breakfast.
        childViewHolder.tvLunch_one.setText(Util.GetIntString(lunch.getRl()));
        childViewHolder.tvLunch_two.setText(Util.RoundOneDecimal(lunch.getTshhw()));
        childViewHolder.tvLunch_three.setText(Util.RoundOneDecimal(lunch.getZf()));
        childViewHolder.tvLunch_four.setText(Util.RoundOneDecimal(lunch.getDbz()));
        childViewHolder.tvLunch_ones.setText(Util.GetIntString(lunch.getTargetRl()));
        childViewHolder.tvLunch_twos.setText(Util.RoundOneDecimal(lunch.getTargetTshhw()));
        childViewHolder.tvLunch_threes.setText(Util.RoundOneDecimal(lunch.getTargetZf()));
        childViewHolder.tvLunch_fours.setText(Util.RoundOneDecimal(lunch.getTargetDbz()));
        //晚餐
        LogDietInfo.DataBean.DataBeans.ListBean supper = beansList.get(groupPosition).getList().get(2);
        // Supper is index 2, the last entry this row reads, with the same pattern as the two meals
        // above.
        childViewHolder.tvSupper_one.setText(Util.GetIntString(supper.getRl()));
        childViewHolder.tvSupper_two.setText(Util.RoundOneDecimal(supper.getTshhw()));
        childViewHolder.tvSupper_three.setText(Util.RoundOneDecimal(supper.getZf()));
        childViewHolder.tvSupper_four.setText(Util.RoundOneDecimal(supper.getDbz()));
        childViewHolder.tvSupper_ones.setText(Util.GetIntString(supper.getTargetRl()));
        childViewHolder.tvSupper_twos.setText(Util.RoundOneDecimal(supper.getTargetTshhw()));
        childViewHolder.tvSupper_threes.setText(Util.RoundOneDecimal(supper.getTargetZf()));
        childViewHolder.tvSupper_fours.setText(Util.RoundOneDecimal(supper.getTargetDbz()));


        return convertView;
    }

    /**
     * 子节点是否可被选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets child rows receive click and selection events from the list.
        return true;
    }

    static class GroupViewHolder {

        TextView tvTime;
    }

    /**
     * Caches the child row's views: per meal, four actual values ending _one to _four and four
     * targets ending _ones to _fours.
     */
    static class ChildViewHolder {
        private TextView tvBreak_one, tvBreak_two, tvBreak_three, tvBreak_four, tvBreak_ones, tvBreak_twos, tvBreak_fours, tvBreak_threes;
        private TextView tvLunch_one, tvLunch_two, tvLunch_three, tvLunch_four, tvLunch_ones, tvLunch_twos, tvLunch_fours, tvLunch_threes;
        private TextView tvSupper_one, tvSupper_two, tvSupper_three, tvSupper_four, tvSupper_ones, tvSupper_twos, tvSupper_fours, tvSupper_threes;
    }
}
