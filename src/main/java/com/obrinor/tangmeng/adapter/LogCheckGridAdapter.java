/*
 * Grid adapter for an examination record's image thumbnails. Each cell inflates a row layout only
 * when no recycled view is offered. Glide then loads the thumbnail at that position, with a
 * background colour shown as the placeholder.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.LogExaminationInfo.DataBean.DataBeans.ListBean.ExaminationImageBean;

import java.util.List;

/**
 * 检查单的图片缩略图，位置与 getExaminationImage() 中的顺序一致
 */
public class LogCheckGridAdapter extends BaseAdapter {
    private Context context;
    private List<ExaminationImageBean> images;

    public LogCheckGridAdapter(Context context, List<ExaminationImageBean> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The image list is used as given, so it must be non-null or getCount fails.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell keeps its inflated layout. Only the image load below changes between
            // positions.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_check_grid, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_item_log_check_grid);
        // Glide's into() replaces any earlier load aimed at this ImageView, so a recycled cell
        // does not later show the previous position's thumbnail.
        Glide.with(context).load(images.get(position).getThumbnail()).placeholder(R.color.log_group_bg).into(imageView);
        return convertView;
    }
}
