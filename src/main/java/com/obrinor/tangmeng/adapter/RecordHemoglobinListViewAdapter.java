/*
 * Binds each record to a row that shows its value followed by " %" and its date string as given.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.HemoglobinListInfo;

import java.util.List;

/**
 * 糖化血红蛋白记录列表
 */
public class RecordHemoglobinListViewAdapter extends CommonAdapter<HemoglobinListInfo.DataBean> {

    public RecordHemoglobinListViewAdapter(Context context, List<HemoglobinListInfo.DataBean> list) {
        super(context, R.layout.item_record_hemoglobin, list);
    }

    /**
     * Value is a double, so concatenation prints a decimal point: 6.5 shows as "6.5 %" and 7 shows
     * as "7.0 %".
     */
    @Override
    public void convert(ViewHolderM holder, HemoglobinListInfo.DataBean bean, int position) {
        ((TextView) holder.getView(R.id.tv_item_record_hemoglobin_num)).setText(bean.getValue() + " %");
        ((TextView) holder.getView(R.id.tv_item_record_hemoglobin_date)).setText(bean.getDateString());
    }
}
