package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.HemoglobinListInfo;

import java.util.List;

/**
 * 糖化血红蛋白记录列表
 */
public class RecordHemoglobinListViewAdapter extends BaseAdapter {

    private Context context;
    private List<HemoglobinListInfo.DataBean> list;

    public RecordHemoglobinListViewAdapter(Context context, List<HemoglobinListInfo.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_hemoglobin, null);
            holder = new ViewHolder();
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_record_hemoglobin_num);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_record_hemoglobin_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HemoglobinListInfo.DataBean bean = list.get(position);
        holder.tvNum.setText(bean.getValue() + " %");
        holder.tvDate.setText(bean.getDateString());
        return convertView;
    }

    static class ViewHolder {
        TextView tvNum, tvDate;
    }
}
