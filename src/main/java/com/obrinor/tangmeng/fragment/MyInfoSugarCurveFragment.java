/*
 * Draws a blood sugar line chart and a bar chart for the logged-in user. A radio group chooses the
 * period type and eight check boxes choose which time-point curves appear. layoutInit wires the
 * views, then fetches from the server when the cache is missing or belongs to another user;
 * otherwise it goes straight to prepareData. prepareData reads the controls into the shared fields
 * type and selectedTimePoints, asks BloodSugarUtil for chart data of that type, and falls back to
 * the server when none comes back. A period change redraws both charts, while a check box click
 * redraws only the line chart.
 */
package com.obrinor.tangmeng.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BloodSugarCurveData;
import com.obrinor.tangmeng.bean.BloodSugarCurveInfo;
import com.obrinor.tangmeng.util.BloodSugarUtil;
import com.obrinor.tangmeng.util.ConstantsParams;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：我的信息-记录-血糖控制图界面
 */
public class MyInfoSugarCurveFragment extends FBaseFragment {

    private LineChart mChart;
    private BarChart barChart;
    private RadioGroup radioGroup;
    /**
     * Kept in the order of the layout ids 0 to 7, because a box's position in this list is used as
     * the curve index and the time-point label index in setCurveData.
     */
    private List<CheckBox> cbTimePoints;
    // 周、月、季
    private int type;
    // 要显示的时间点
    private List<Integer> selectedTimePoints;

    // 用户Id
    private int userId;

    // 字体颜色
    private String labelColor = "#3f4444";
    // 条形图背景颜色
    private String barBackgroundColor = "#eaf7fa";

    public static MyInfoSugarCurveFragment newInstance(Bundle arg) {
        MyInfoSugarCurveFragment fragment = new MyInfoSugarCurveFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_myinfo_curve;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();

        // The user id is read before the cache check because the cached data records which user it
        // was saved for.
        userId = SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();
        BloodSugarCurveInfo backInfo = BloodSugarUtil.ReadDataFromCache(getActivity());
        // 没有缓存数据或缓存作为用户的ID和当前登录用户ID不同，则从服务端获取
        showLoading();
        // A null cache, or one stamped with a different user id, forces a network fetch; otherwise
        // the chart is drawn from the cache with both charts rebuilt.
        if (backInfo == null || backInfo.getUserId() != userId) {
            getDataFromServer();
        } else {
            prepareData(true);
        }
    }

    private void initView() {
        mChart = (LineChart) rootView.findViewById(R.id.sugar_curve_chart);
        barChart = (BarChart) rootView.findViewById(R.id.sugar_bar_chart);
        // Empty no-data text keeps both charts blank, rather than showing a message, until data is
        // set.
        mChart.setNoDataText("");
        barChart.setNoDataText("");

        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_my_info_log_curve);

        cbTimePoints = new ArrayList<>();
        cbTimePoints.add((CheckBox) rootView.findViewById(R.id.cb_sugar_curve_time_0));
        cbTimePoints.add((CheckBox) rootView.findViewById(R.id.cb_sugar_curve_time_1));
        cbTimePoints.add((CheckBox) rootView.findViewById(R.id.cb_sugar_curve_time_2));
        cbTimePoints.add((CheckBox) rootView.findViewById(R.id.cb_sugar_curve_time_3));
        cbTimePoints.add((CheckBox) rootView.findViewById(R.id.cb_sugar_curve_time_4));
        cbTimePoints.add((CheckBox) rootView.findViewById(R.id.cb_sugar_curve_time_5));
        cbTimePoints.add((CheckBox) rootView.findViewById(R.id.cb_sugar_curve_time_6));
        cbTimePoints.add((CheckBox) rootView.findViewById(R.id.cb_sugar_curve_time_7));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A period change alters the bar data as well, so typeChanged is true and both
                // charts are rebuilt.
                prepareData(true);
            }
        });

        for (CheckBox cb : cbTimePoints) {
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click is used instead of a checked-change listener, so only user taps
                    // redraw. Passing false skips the bar chart, which does not depend on the
                    // checked boxes.
                    prepareData(false);
                }
            });
        }
    }

    /**
     * 从服务端获取数据
     */
    private void getDataFromServer() {
        showLoading();
        // The request is tagged with this fragment so onDestroy can cancel it.
        OkHttpUtils.post("http://www.health-app.example:8100/api/Bloodsugar/QueryBloodSugarCurve?userId=" + userId).tag(this).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Gson gson = new Gson();
                BloodSugarCurveInfo backInfo = gson.fromJson(s, BloodSugarCurveInfo.class);
                // The user id is stamped on the parsed result before caching, so a later
                // layoutInit can tell whether the cache belongs to the logged-in user.
                backInfo.setUserId(userId);

                // Only code 0 is cached and drawn; any other code leaves the charts unchanged and
                // shows a failure toast.
                if (backInfo.getCode() == 0) {
                    // 保存数据
                    BloodSugarUtil.CacheCurveData(getActivity(), backInfo);
                    prepareData(true);
                } else {
                    Util.toast(getContext(), "获取数据失败");
                }
                dismissLoading();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                checkNetWork(response);
                // Loading is dismissed on both the success and the error path, so the indicator
                // does not stay up after a failed request.
                dismissLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight under this tag, so its callback does not draw into a
        // destroyed fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 准备数据
     */
    private void prepareData(boolean typeChanged) {
        // Any checked id other than the first two buttons falls through to type 3, including -1
        // when nothing is checked.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_my_info_log_curve_1) {
            type = 1;
        } else if (checkedId == R.id.rb_my_info_log_curve_2) {
            type = 2;
        } else {
            type = 3;
        }
        // A new list is built on each call. A checked box at position i adds i, so checking the
        // first and third boxes gives [0, 2].
        selectedTimePoints = new ArrayList<>();
        for (int i = 0; i < cbTimePoints.size(); i++) {
            if (cbTimePoints.get(i).isChecked()) {
                selectedTimePoints.add(i);
            }
        }

        // Loading is dismissed before the lookup and shown again only when the cache yields no
        // data for this type and a fetch starts.
        dismissLoading();
        BloodSugarCurveData curveData = BloodSugarUtil.GenerateData(getContext(), type);
        if (curveData == null) {
            showLoading();
            getDataFromServer();
        } else {
            showCurveChart(curveData);
            // Bar data comes only from curveData.getBar() and ignores the checked time points, so
            // it is redrawn only when typeChanged is true.
            if (typeChanged) {
                showBarChart(curveData);
            }
        }
    }

    /**
     * 显示折线图
     */
    private void showCurveChart(final BloodSugarCurveData curveData) {
        mChart.setDrawGridBackground(false);
        // 可以触摸
        mChart.setTouchEnabled(true);
        // 可拖曳
        mChart.setDragEnabled(true);
        // 缩放
        mChart.setScaleEnabled(true);
        mChart.setDescription("");
        // 经X轴的缩放至于Y轴的缩放相互独立
        mChart.setPinchZoom(false);
        // 背景
        mChart.setBackgroundColor(Color.WHITE);

        XAxis xAxis = mChart.getXAxis();
        float maxLimit;
        // The axis maximum is 6.5, 31.5 or 96.5 for types 1, 2 and 3. Each is a last index of 6,
        // 29 or 89 plus a padding of 0.5, 2.5 or 7.5.
        if (type == 1) {
            maxLimit = 0.5f;
        } else if (type == 2) {
            maxLimit = 2.5f;
        } else {
            maxLimit = 7.5f;
        }
        xAxis.setAxisMinValue(0f);
        xAxis.setAxisMaxValue(type == 1 ? 6f + maxLimit : type == 2 ? 29f + maxLimit : 89f + maxLimit);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor(labelColor));
        // 绘制虚线
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String res;
                // Any value whose first decimal digit is non-zero gets no label. So 2.5 gives 25 %
                // 10 = 5 and stays blank, while 3.0 gives 0 and shows label 3 without its first
                // five characters.
                if ((int) (value * 10) % 10 > 0) {
                    res = "";
                } else {
                    int intValue = (int) value;
                    // Whole values outside the label list, such as the padded end of the axis, are
                    // left blank instead of indexing past the list.
                    if (intValue >= 0 && intValue < curveData.getXAxisLabels().size()) {
                        res = curveData.getXAxisLabels().get(intValue).substring(5);
                    } else {
                        res = "";
                    }
                }
                return res;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // The left axis is fixed at 0 to 18 whatever the data, so readings line up across period
        // changes.
        leftAxis.setAxisMaxValue(18f);
        leftAxis.setLabelCount(9);
        leftAxis.setAxisMinValue(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(Color.parseColor(labelColor));
        leftAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels are cut to one decimal: 7.25 becomes 72 / 10d = "7.2". A value of 0, or
                // anything above 16 up to the 18 maximum, shows no text.
                return value > 0 && value <= 16 ? String.valueOf((int) (value * 10) / 10d) : "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is shown; the right axis is turned off.
        rightAxis.setEnabled(false);

        // Data is set after the axes are configured and before animateX, so the animation runs
        // over the new sets.
        setCurveData(curveData, selectedTimePoints);

        mChart.animateX(500);
        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        mChart.invalidate();
    }

    /**
     * 设置折线图的数据
     */
    private void setCurveData(BloodSugarCurveData curveData, List<Integer> timePoints) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // One line set is made per checked box. With no boxes checked the LineData holds no sets
        // and the line chart draws no curves.
        for (int timePoint : timePoints) {
            BloodSugarCurveData.CurveData data = curveData.getCurves().get(timePoint);
            // The same index picks the curve and its label from
            // ConstantsParams.BloodSugarTimePoints, so both lists must share the check box order.
            LineDataSet set = new LineDataSet(data.getDataEntries(), ConstantsParams.BloodSugarTimePoints.get(timePoint));
            set.enableDashedHighlightLine(10f, 5f, 0f);
            // 颜色
            set.setColor(data.getLineColor());
            // 线宽度
            set.setLineWidth(2f);
            set.setCircleRadius(2f);
            // 点的中心
            set.setDrawCircleHole(false);
            // 值的文字大小
            set.setValueTextSize(9f);
            // 是否填充线以下的区域
            set.setDrawFilled(false);
            // 不绘制值
            set.setDrawValues(false);
            // Each point gets its own circle colour from getDataColors, while the line itself uses
            // the single colour set above.
            set.setCircleColors(data.getDataColors());
            dataSets.add(set);
        }

        LineData chartData = new LineData(dataSets);
        mChart.setData(chartData);
    }

    /**
     * 显示条形图
     */
    private void showBarChart(BloodSugarCurveData curveData) {
        // Shadows fill each bar slot up to the axis maximum in barBackgroundColor, so every bar
        // shows a full-height background track.
        barChart.setDrawBarShadow(true);
        barChart.setDrawValueAboveBar(true);
        barChart.setDescription("");
        barChart.setExtraOffsets(0, 20, 0, 20);
        // 为false时，经x,y轴独立进行缩放
        barChart.setPinchZoom(false);
        // 不允许缩放
        barChart.setScaleEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.getAxisRight().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The range -0.5 to 7.5 centres slots at x 0 to 7 and leaves half a slot at each edge.
        // With a bar width of 0.8, neighbouring bars are 0.2 apart.
        xAxis.setAxisMinValue(-0.5f);
        xAxis.setAxisMaxValue(7.5f);
        xAxis.setTextSize(11f);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor(labelColor));
        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int intValue = (int) value;
                String res;
                // Labels come from the list of time points without the random one, by whole x
                // index; positions outside that list get no label.
                if (intValue >= 0 && intValue < ConstantsParams.BloodSugarTimePointsWithoutRandom.size()) {
                    res = ConstantsParams.BloodSugarTimePointsWithoutRandom.get(intValue);
                } else {
                    res = "";
                }
                return res;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setAxisMinValue(0f);
        // The hidden left axis is fixed at 0 to 100, so bar heights read as percentages and do not
        // rescale to the largest value.
        leftAxis.setAxisMaxValue(100f);

        Legend legend = barChart.getLegend();
        legend.setEnabled(false);

        setBarData(curveData);

        barChart.invalidate();
    }

    /**
     * 对条形图设置数据
     */
    private void setBarData(BloodSugarCurveData curveData) {
        BloodSugarCurveData.BarData data = curveData.getBar();
        BarDataSet dataSet = new BarDataSet(data.getDataEntries(), "");
        dataSet.setColors(data.getDataColors());
        dataSet.setBarShadowColor(Color.parseColor(barBackgroundColor));

        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                int intValue = (int) value;
                // The value is truncated first: 42.9 shows "42%", 0.7 and 0 show "0%", and -1
                // shows nothing. Other negative values, such as -2, also show "0%".
                return intValue > 0 ? intValue + "%" : (intValue == -1 ? "" : "0%");
            }
        });
        dataSet.setValueTextSize(12f);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData chartData = new BarData(dataSets);
        // A width of 0.8 in x units leaves gaps between the bars within the slots set by the x
        // axis range.
        chartData.setBarWidth(0.8f);
        barChart.setData(chartData);
    }
}
