/*
 * Renders a blood sugar log table in which each row is one list of strings: index 0 is the date
 * text and indices 1 to 8 are pipe-separated cells. getView recycles row views through a
 * ViewHolder, fills the cells, attaches click listeners and then blanks empty cells. Tapping a
 * non-empty cell parses its id, looks up the stored reading via BloodSugarUtil and opens
 * RecordBloodSugarActivity with it. Every read goes through chartInfo.getData().getDetailList(),
 * so that chain must be non-null before the list binds.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.RecordBloodSugarActivity;
import com.obrinor.tangmeng.bean.BloodSugarChartInfo;
import com.obrinor.tangmeng.util.BloodSugarUtil;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;

import java.util.List;

public class LogChartListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private BloodSugarChartInfo chartInfo;

    public LogChartListViewAdapter(Context context, BloodSugarChartInfo chartInfo) {
        this.context = context;
        this.chartInfo = chartInfo;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One table row per detail list; each list must hold at least nine entries, since binding
        // reads indices 0 to 8.
        return chartInfo.getData().getDetailList().size();
    }

    @Override
    public Object getItem(int i) {
        return chartInfo.getData().getDetailList().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an item when the data changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the inflater applies no layout params from the row's
            // root element.
            view = inflater.inflate(R.layout.item_chart_bottom_list, null);
            viewHolder.one = (TextView) view.findViewById(R.id.tv_item_chart_one);
            viewHolder.two = (TextView) view.findViewById(R.id.tv_item_chart_two);
            viewHolder.three = (TextView) view.findViewById(R.id.tv_item_chart_three);
            viewHolder.four = (TextView) view.findViewById(R.id.tv_item_chart_four);
            viewHolder.five = (TextView) view.findViewById(R.id.tv_item_chart_five);
            viewHolder.six = (TextView) view.findViewById(R.id.tv_item_chart_six);
            viewHolder.seven = (TextView) view.findViewById(R.id.tv_item_chart_seven);
            viewHolder.eight = (TextView) view.findViewById(R.id.tv_item_chart_eight);
            viewHolder.nine = (TextView) view.findViewById(R.id.tv_item_chart_nine);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        List<String> sugarChartDetail = chartInfo.getData().getDetailList().get(i);
        fillData(sugarChartDetail, viewHolder);
        // Order matters: fillData writes only non-empty cells, so clearIfEmpty runs afterwards to
        // overwrite text a recycled view may still show from an earlier row. Listeners are
        // reattached on every bind so they capture the current position i.
        initListener(i, viewHolder);
        clearIfEmpty(viewHolder.two, i, 1);
        clearIfEmpty(viewHolder.three, i, 2);
        clearIfEmpty(viewHolder.four, i, 3);
        clearIfEmpty(viewHolder.five, i, 4);
        clearIfEmpty(viewHolder.six, i, 5);
        clearIfEmpty(viewHolder.seven, i, 6);
        clearIfEmpty(viewHolder.eight, i, 7);
        clearIfEmpty(viewHolder.nine, i, 8);
        return view;
    }

    private void fillData(List<String> data, ViewHolder viewHolder) {
        viewHolder.one.setText(data.get(0));
        installContent(viewHolder.two, data, 1);
        installContent(viewHolder.three, data, 2);
        installContent(viewHolder.four, data, 3);
        installContent(viewHolder.five, data, 4);
        installContent(viewHolder.six, data, 5);
        installContent(viewHolder.seven, data, 6);
        installContent(viewHolder.eight, data, 7);
        installContent(viewHolder.nine, data, 8);
    }

    // cell format: "id|value|level"
    public void installContent(TextView tv, List<String> data, int num) {
        if (!TextUtils.isEmpty(data.get(num))) {
            String[] split = data.get(num).split("\\|");
            setTextColor(tv, split[2]);
            tv.setText(split[1]);
        }
    }

    /**
     * Levels "1", "2" and "3" map to the three sugar_level colors; any other string leaves the
     * current text color as it is, including one left from a recycled row, and a null colorNum
     * throws in the switch.
     */
    public void setTextColor(TextView tv, String colorNum) {
        switch (colorNum) {
            case "1":
                tv.setTextColor(context.getResources().getColor(R.color.sugar_level_1));
                break;
            case "2":
                tv.setTextColor(context.getResources().getColor(R.color.sugar_level_2));
                break;
            case "3":
                tv.setTextColor(context.getResources().getColor(R.color.sugar_level_3));
                break;
        }
    }

    /**
     * Re-reads the cell from chartInfo rather than from the bound list, and writes a single space
     * rather than an empty string.
     */
    public void clearIfEmpty(TextView tv, int i, int num) {
        List<String> chartDetail = chartInfo.getData().getDetailList().get(i);
        if (TextUtils.isEmpty(chartDetail.get(num)))
            tv.setText(" ");
    }

    /**
     * Each listener re-checks its cell at click time, so an empty cell never opens the record
     * screen. The listener on four also blanks its text when the cell is empty; the others do
     * nothing then.
     */
    private void initListener(final int i, final ViewHolder viewHolder) {
        viewHolder.two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(chartInfo.getData().getDetailList().get(i).get(1))) {
                    startActivity(i, 1);
                }
            }
        });
        viewHolder.three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(chartInfo.getData().getDetailList().get(i).get(2))) {
                    startActivity(i, 2);
                }
            }
        });
        viewHolder.four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(chartInfo.getData().getDetailList().get(i).get(3))) {
                    viewHolder.four.setText(" ");
                } else {
                    startActivity(i, 3);
                }
            }
        });
        viewHolder.five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(chartInfo.getData().getDetailList().get(i).get(4))) {
                    startActivity(i, 4);
                }
            }
        });
        viewHolder.six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(chartInfo.getData().getDetailList().get(i).get(5))) {
                    startActivity(i, 5);
                }
            }
        });
        viewHolder.seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(chartInfo.getData().getDetailList().get(i).get(6))) {
                    startActivity(i, 6);
                }
            }
        });
        viewHolder.eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(chartInfo.getData().getDetailList().get(i).get(7))) {
                    startActivity(i, 7);
                }
            }
        });
        viewHolder.nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(chartInfo.getData().getDetailList().get(i).get(8))) {
                    startActivity(i, 8);
                }
            }
        });
    }

    public void startActivity(int position, int childPosition) {
        Intent intent = new Intent(context, RecordBloodSugarActivity.class);
        // Field 0 of the cell is the record id; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        int bloodSugarId = Integer.parseInt(chartInfo.getData().getDetailList().get(position).get(childPosition).split("\\|")[0]);
        intent.putExtra("id", bloodSugarId);

        // The stored reading is attached as "data" only when the lookup finds one, so the activity
        // may receive just the id.
        BloodSugarData bloodSugarData = BloodSugarUtil.FindSugarById(context, bloodSugarId);
        if (bloodSugarData != null) {
            intent.putExtra("data", bloodSugarData);
        }
        context.startActivity(intent);
    }

    /**
     * Holds the nine cells of one row; two to nine map in order to detail indices 1 to 8.
     */
    class ViewHolder {
        private TextView one;               //日期单元格
        private TextView two;               //凌晨0-6点
        private TextView three;             //早餐前
        private TextView four;              //早餐后2小时
        private TextView five;              //午餐前
        private TextView six;               //午餐后2小时
        private TextView seven;             //晚餐前
        private TextView eight;             //晚餐后2小时
        private TextView nine;              //睡前


    }
}
