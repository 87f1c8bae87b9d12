/*
 * Draws one row per sport entry. Each row shows an icon looked up by resource name, the sport
 * name, the calories formatted by Util.GetIntString, and either a duration in minutes or a step
 * count depending on IsWalk. Rows are recycled through convertView, but their child views are
 * looked up again on every call.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.SportListInfo;
import com.obrinor.tangmeng.util.Util;

import java.util.List;

/**
 * 当天的运动记录：图标、运动名、时长(步行时为步数)、消耗的热量
 */
public class SportListShowListAdapter extends ArrayAdapter<SportListInfo.DataBean> {
    /**
     * Row layout id, kept so getView can inflate new rows.
     */
    private int resource;

    public SportListShowListAdapter(Context context, int resource, List<SportListInfo.DataBean> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row's own layout parameters
            // apply.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        SportListInfo.DataBean item = getItem(position);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_sport_step_count_step_state);
        TextView tvNum = (TextView) convertView.findViewById(R.id.tv_step_count_bottom_time);
        TextView tvUnits = (TextView) convertView.findViewById(R.id.tv_step_count_bottom_time_units);
        // Builds the drawable name "sport" followed by ImgId, e.g. ImgId 3 looks up drawable
        // sport3; getIdentifier returns 0 when no drawable has that name.
        ivIcon.setImageResource(getContext().getResources().getIdentifier("sport" + item.getImgId(), "drawable", getContext().getPackageName()));
        ((TextView) convertView.findViewById(R.id.tv_step_count_bottom_step_state)).setText(item.getSportName());
        ((TextView) convertView.findViewById(R.id.tv_step_count_bottom_calorie)).setText(Util.GetIntString(item.getHeatConsumption()));
        // IsWalk 0 shows Duration with the minute unit; any other value shows Step with the step
        // unit. For example, IsWalk 1 with Step 3000 shows "3000 " followed by the step unit.
        tvNum.setText((item.getIsWalk() == 0 ? item.getDuration() : item.getStep()) + " ");
        tvUnits.setText(item.getIsWalk() == 0 ? "分钟" : "步");
        return convertView;
    }
}
