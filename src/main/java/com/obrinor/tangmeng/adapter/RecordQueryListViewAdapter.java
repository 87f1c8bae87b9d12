package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.MyRecordCheckListActivity;
import com.obrinor.tangmeng.bean.ExaminationListInfo;

import java.util.List;

/**
 * 检查单列表，点击打开检查单
 */
public class RecordQueryListViewAdapter extends BaseAdapter {

    private static final int[] PICS = {R.id.iv_item_record_query_pic1, R.id.iv_item_record_query_pic2, R.id.iv_item_record_query_pic3};
    private Context context;
    private List<ExaminationListInfo.DataBean> list;

    public RecordQueryListViewAdapter(Context context, List<ExaminationListInfo.DataBean> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_query, null);
        }
        final ExaminationListInfo.DataBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_record_query_date)).setText(bean.getCreateTime().substring(0, 10));
        ((TextView) convertView.findViewById(R.id.tv_item_record_query_detail)).setText(bean.getDescription());
        for (int i = 0; i < PICS.length; i++) {
            ImageView iv = (ImageView) convertView.findViewById(PICS[i]);
            if (bean.getExaminationImage() != null && i < bean.getExaminationImage().size()) {
                iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.getExaminationImage().get(i).getThumbnail()).into(iv);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MyRecordCheckListActivity.class).putExtra("id", bean.getId()));
            }
        });
        return convertView;
    }
}
