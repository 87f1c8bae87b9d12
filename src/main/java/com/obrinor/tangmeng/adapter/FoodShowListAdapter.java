/*
 * Fills the shared choose-item row for each food in a category list with name2 and calories per
 * unit. The int cast truncates, so 120.9 shows as "120大卡/".
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.FoodListInfo;

import java.util.List;

public class FoodShowListAdapter extends CommonAdapter<FoodListInfo.DataBean> {

    public FoodShowListAdapter(Context context, List<FoodListInfo.DataBean> list) {
        super(context, R.layout.item_choose_list_view, list);
    }

    @Override
    public void convert(ViewHolderM holder, FoodListInfo.DataBean bean, int position) {
        TextView name = holder.getView(R.id.tv_item_choose_name);
        TextView value = holder.getView(R.id.tv_item_choose_value);
        name.setText(bean.getName2());
        value.setText((int) bean.getRl() + "大卡" + "/" + bean.getUnit());
    }
}
