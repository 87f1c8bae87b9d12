/*
 * Fills the shared choose-item row for each drug: the trade name goes in the name view and the
 * specification in the value view.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.DrugChooseInfo;

import java.util.List;

/**
 * 药品列表: 商品名和规格
 */
public class DrugChooseListViewAdapter extends CommonAdapter<DrugChooseInfo.DataBean> {

    public DrugChooseListViewAdapter(Context context, List<DrugChooseInfo.DataBean> list) {
        super(context, R.layout.item_choose_list_view, list);
    }

    @Override
    public void convert(ViewHolderM holder, DrugChooseInfo.DataBean bean, int position) {
        TextView name = holder.getView(R.id.tv_item_choose_name);
        TextView value = holder.getView(R.id.tv_item_choose_value);
        name.setText(bean.getDrugTradeName());
        value.setText(bean.getSpecification());
    }
}
