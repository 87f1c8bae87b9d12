/*
 * Shows each ImageData's thumbnail through Glide, together with a delete control. Tapping the
 * control removes that item from the list given to the constructor and redraws.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.ImageData;

import java.util.ArrayList;

/**
 * 检查单、意见反馈的图片列表，可删除
 */
public class RecordCheckListViewAdapter extends CommonAdapter<ImageData> {

    private Context context;
    /**
     * Kept so the delete handler can remove items from the list the caller passed in.
     */
    private ArrayList<ImageData> list;

    public RecordCheckListViewAdapter(Context context, ArrayList<ImageData> list) {
        super(context, R.layout.item_record_check_list_pic, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public void convert(ViewHolderM holder, ImageData item, final int position) {
        Glide.with(context).load(item.getThumbnail()).into((ImageView) holder.getView(R.id.iv_item_record_check_pic));
        holder.getView(R.id.tv_item_record_check_pic_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the index captured when this row was bound. The listener is replaced every
                // time convert runs, so the index stays current only while rows are rebound after
                // each change.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
    }
}
