/*
 * Binds each examination entry to a row that shows the first ten characters of its creation time,
 * its description and up to three thumbnails loaded by Glide. Tapping the row opens
 * MyRecordCheckListActivity with the entry's id. Thumbnails fill the fixed image slots in order,
 * and unused slots are hidden.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
public class RecordQueryListViewAdapter extends CommonAdapter<ExaminationListInfo.DataBean> {

    /**
     * The three thumbnail slots in row order; an entry with more images shows only its first
     * three.
     */
    private static final int[] PICS = {R.id.iv_item_record_query_pic1, R.id.iv_item_record_query_pic2, R.id.iv_item_record_query_pic3};
    private Context context;

    public RecordQueryListViewAdapter(Context context, List<ExaminationListInfo.DataBean> list) {
        super(context, R.layout.item_record_query, list);
        this.context = context;
    }

    @Override
    public void convert(ViewHolderM holder, final ExaminationListInfo.DataBean bean, int position) {
        ((TextView) holder.getView(R.id.tv_item_record_query_date)).setText(bean.getCreateTime().substring(0, 10));
        ((TextView) holder.getView(R.id.tv_item_record_query_detail)).setText(bean.getDescription());
        // Every slot is set to VISIBLE or GONE on each bind, so a recycled row never keeps a
        // slot's visibility from its previous entry. For example, with two images slots 0 and 1
        // show and slot 2 is gone; with a null image list all three are gone.
        for (int i = 0; i < PICS.length; i++) {
            ImageView iv = holder.getView(PICS[i]);
            if (bean.getExaminationImage() != null && i < bean.getExaminationImage().size()) {
                iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.getExaminationImage().get(i).getThumbnail()).into(iv);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        // Replaced on each bind so the listener captures this row's current bean; the id travels
        // under the extra key "id".
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MyRecordCheckListActivity.class).putExtra("id", bean.getId()));
            }
        });
    }
}
