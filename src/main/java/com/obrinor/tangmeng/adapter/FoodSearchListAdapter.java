/*
 * Binds food search results to rows that show the name2 text and a line built from the integer
 * part of rl, a calorie label and the unit, so rl 52.9 with unit "100g" shows "52大卡/100g".
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.FoodSearchDetailInfo;

import java.util.List;

public class FoodSearchListAdapter extends CommonAdapter<FoodSearchDetailInfo.DataBean> {
    private Context context;


    public FoodSearchListAdapter(Context context, int layoutId, List<FoodSearchDetailInfo.DataBean> list) {
        super(context, layoutId, list);
        this.context = context;

    }

    @Override
    public void convert(ViewHolderM holder, FoodSearchDetailInfo.DataBean bean, int position) {
        TextView name = holder.getView(R.id.tv_item_choose_name);
        TextView value = holder.getView(R.id.tv_item_choose_value);
        name.setText(bean.getName2());
        value.setText((int) bean.getRl() + "大卡" + "/" + bean.getUnit());
    }


}
