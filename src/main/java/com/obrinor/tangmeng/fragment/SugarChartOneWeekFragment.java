/*
 * Shows one user's blood-sugar statistics for one time range: a ring of normal, high and low
 * counts, summary texts, bar columns for four meal-time averages and for the max and min, and a
 * list fed by the adapter. onCreateView reads userId and type from the arguments, binds the views
 * and builds the adapter over the shared chartInfo. After the first layout pass, the bedtime bar's
 * layout height becomes totalHeight and initData starts loading. initData shows cached data for
 * the same type and user first, then posts to the server. A good response replaces chartInfo's
 * data, is cached, and triggers a redraw through the handler; a BloodSugarChangedEvent reloads
 * once totalHeight is known.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.LogChartListViewAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BloodSugarChartInfo;
import com.obrinor.tangmeng.eventbus.BloodSugarChangedEvent;
import com.obrinor.tangmeng.ui.MyListView;
import com.obrinor.tangmeng.ui.RoundLogChart;
import com.obrinor.tangmeng.ui.SpringBackScrollView;
import com.obrinor.tangmeng.util.CachKey;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SugarChartOneWeekFragment extends FBaseFragment {

    /**
     * Values of the "type" argument; each one picks a cache slot in cacheData and
     * getDataFromCache, and other values skip caching. As final fields with constant initializers
     * they count as constants, so they can be case labels.
     */
    public final int QueryTypeOneWeek = 1;
    public final int QueryTypeOneMonth = 2;
    public final int QueryTypeThreeMonths = 3;
    public final int QueryTypeAll = 4;

    /**
     * Only this message redraws; the handler also gets 1 for a non-zero server code and 2 for a
     * network error, and both of those only end processing.
     */
    private static final int QUEST_SUCCESS = 0;

    private RoundLogChart mRoundChart;
    private TextView tvMeasureCount;
    private TextView tvMeasurenum;
    private TextView tvNormal;
    private TextView tvHight;
    private TextView tvLow;
    private TextView tvNormalNum;
    private TextView tvHightNum;
    private TextView tvLowNum;
    private TextView tvSugarNum;
    private TextView tvNull;
    private TextView tvBefore;
    private TextView tvLate;
    private TextView tvSleepBefore;
    private TextView tvNullNum;
    private TextView tvBeforeNum;
    private TextView tvLateNum;
    private TextView tvSleepBeforeNum;
    private LinearLayout llListHeader;
    private LinearLayout llListHeader2;

    private MyListView mListView;
    private LogChartListViewAdapter adapter;
    /**
     * Stays 0 until the first global layout, so a non-zero value also means initData has already
     * been started once.
     */
    private int totalHeight;// 柱状图100%对应的高度

    private int userId;
    /**
     * Falls back to 1 (one week) when the argument is missing; userId falls back to 0.
     */
    private int type;

    private TextView tvRightHight;
    private TextView tvRightLow;
    private TextView tvRightHightNum;
    private TextView tvRightLowNum;
    private SpringBackScrollView sugarScrollView;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public static SugarChartOneWeekFragment newInstance(Bundle arg) {
        SugarChartOneWeekFragment fragment = new SugarChartOneWeekFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * The same object is handed to the adapter, so later code replaces only its data and then
     * calls notifyDataSetChanged rather than assigning a new object.
     */
    private BloodSugarChartInfo chartInfo = new BloodSugarChartInfo();

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_me_chart_time;
    }

    /**
     * Left empty; onCreateView below inflates the layout and binds the views itself.
     */
    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are received for the whole fragment
        // lifetime, even while no view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Guarded by the base class's processing flag; completeProcessing runs in the handler after
     * any message, so a call made while the flag is set is dropped.
     */
    private void initData() {

        if (isInProcessing())
            return;

        inProcessing();

        // Type一样读取缓存
        Object data = getDataFromCache(type);
        // The cache is keyed only by type, so the stored userId is compared to avoid showing
        // another user's data. The cached object is cast to BloodSugarChartInfo.
        if (data != null && ((BloodSugarChartInfo)data).getData().getUserId() == userId) {
            chartInfo.setData(((BloodSugarChartInfo)data).getData());
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(QUEST_SUCCESS);
        }

        // The request still runs after a cache hit, so cached data shows first and fresh data
        // replaces it. tag(this) lets onDestroy cancel it.
        OkHttpUtils.post("http://api.example:8100/api/BloodSugar/QueryBloodSugarStatistics?userId=" + userId + "&type=" + type).tag(this).execute(
                new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        BloodSugarChartInfo bloodSugarChartInfo = gson.fromJson(s, BloodSugarChartInfo.class);
                        // Code 0 means success. The userId is stamped onto the data so that a
                        // later cache read passes the check above.
                        if (bloodSugarChartInfo.getCode() == 0) {
                            BloodSugarChartInfo.DataBean data = bloodSugarChartInfo.getData();
                            data.setUserId(userId);
                            chartInfo.setData(data);
                            adapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(QUEST_SUCCESS);

                            // Cache
                            cacheData(type, chartInfo);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // The base class is given the failed response, and then message 2 ends
                        // processing without a redraw.
                        checkNetWork(response);
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    /**
     * Each query type has its own key, so switching ranges does not overwrite another range's
     * cache.
     */
    private void cacheData(int type, BloodSugarChartInfo data) {
        switch (type) {
            case QueryTypeOneWeek:// 最近一周
                SharedPreferencesUtil.getInstance(getActivity()).save(CachKey.SugarChartOneWeek, data);
                break;
            case QueryTypeOneMonth:// 最近一月
                SharedPreferencesUtil.getInstance(getActivity()).save(CachKey.SugarChartOneMonth, data);
                break;
            case QueryTypeThreeMonths:// 最近三月
                SharedPreferencesUtil.getInstance(getActivity()).save(CachKey.SugarChartThreeMonths, data);
                break;
            case QueryTypeAll:// 全部
                SharedPreferencesUtil.getInstance(getActivity()).save(CachKey.SugarChartAll, data);
                break;
        }
    }

    /**
     * Returns null for an unknown type or when nothing was saved under that key, which makes
     * initData go straight to the network.
     */
    private Object getDataFromCache(int type) {
        Object data = null;
        switch (type) {
            case QueryTypeOneWeek:// 最近一周
                data = SharedPreferencesUtil.getInstance(getActivity()).read(CachKey.SugarChartOneWeek);
                break;
            case QueryTypeOneMonth:// 最近一月
                data = SharedPreferencesUtil.getInstance(getActivity()).read(CachKey.SugarChartOneMonth);
                break;
            case QueryTypeThreeMonths:// 最近三月
                data = SharedPreferencesUtil.getInstance(getActivity()).read(CachKey.SugarChartThreeMonths);
                break;
            case QueryTypeAll:// 全部
                data = SharedPreferencesUtil.getInstance(getActivity()).read(CachKey.SugarChartAll);
                break;
        }

        return data;
    }

    /**
     * Moves UI work from the network callback onto the thread that created the handler.
     * completeProcessing runs for every message, so any message ends processing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case QUEST_SUCCESS:
                    initRoundChart();
                    setViewData();
                    break;
            }

            completeProcessing();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so root layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_me_chart_time, null);

        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getInt("userId", 0);
            type = arguments.getInt("type", 1);
        }
        initView(view);
        initAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAdapter() {

        adapter = new LogChartListViewAdapter(getContext(), chartInfo);
        mListView.setAdapter(adapter);

    }

    private void initView(View view) {
        mRoundChart = (RoundLogChart) view.findViewById(R.id.rc_my_info_log_chat);
        tvMeasureCount = (TextView) view.findViewById(R.id.tv_chat_roundchart_masure_num);
        tvMeasurenum = (TextView) view.findViewById(R.id.tv_chat_roundchart_num);
        tvNormal = (TextView) view.findViewById(R.id.tv_chat_right_normal);
        tvHight = (TextView) view.findViewById(R.id.tv_chat_right_high);
        tvLow = (TextView) view.findViewById(R.id.tv_chat_right_low);
        tvNormalNum = (TextView) view.findViewById(R.id.tv_chat_right_normal_num);
        tvHightNum = (TextView) view.findViewById(R.id.tv_chat_right_hight_num);
        tvLowNum = (TextView) view.findViewById(R.id.tv_chat_right_low_num);
        tvSugarNum = (TextView) view.findViewById(R.id.tv_chat_roundchart_right_sugar_num);
        tvNull = (TextView) view.findViewById(R.id.tv_log_chart_null);
        tvBefore = (TextView) view.findViewById(R.id.tv_log_chart_before);
        tvLate = (TextView) view.findViewById(R.id.tv_log_chart_later);
        tvSleepBefore = (TextView) view.findViewById(R.id.tv_chart_sleep_before);
        tvNullNum = (TextView) view.findViewById(R.id.tv_log_chart_null_num);
        tvBeforeNum = (TextView) view.findViewById(R.id.tv_chart_before_num);
        tvLateNum = (TextView) view.findViewById(R.id.tv_log_chart_later_num);
        tvSleepBeforeNum = (TextView) view.findViewById(R.id.tv_chart_sleep_before_num);

        tvRightHight = (TextView) view.findViewById(R.id.tv_chart_right_hight);
        tvRightLow = (TextView) view.findViewById(R.id.tv_chart_right_low);
        tvRightHightNum = (TextView) view.findViewById(R.id.tv_chart_right_hight_num);
        tvRightLowNum = (TextView) view.findViewById(R.id.tv_chart_right_low_num);
        llListHeader = (LinearLayout) view.findViewById(R.id.sugar_list_header);
        llListHeader2 = (LinearLayout) view.findViewById(R.id.sugar_list_header_2);
        sugarScrollView = (SpringBackScrollView) view.findViewById(R.id.my_scrollview_week);
        // Compares the on-screen y of the two headers. When the first header sits lower than the
        // second, only the first is visible; otherwise only the second is. The listener is kept in
        // a field so onDestroyView can remove it.
        sugarScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int[] position = new int[2];
                int[] position2 = new int[2];
                llListHeader.getLocationOnScreen(position);
                llListHeader2.getLocationOnScreen(position2);
                if (position[1] > position2[1]) {
                    llListHeader.setVisibility(View.VISIBLE);
                    llListHeader2.setVisibility(View.INVISIBLE);
                } else {
                    llListHeader.setVisibility(View.INVISIBLE);
                    llListHeader2.setVisibility(View.VISIBLE);
                }
            }
        });
        mListView = (MyListView) view.findViewById(R.id.myl_chat_bottom);

        // Runs before any data has loaded, so the ring starts from chartInfo's initial data.
        initRoundChart();

        final TextView tv_sleep_before = (TextView) view.findViewById(R.id.tv_chart_sleep_before);

        ViewTreeObserver viewTreeObserver = tv_sleep_before.getViewTreeObserver();
        //布局完成后的监听
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the height is read, and initData started, on the first layout
                // only.
                tv_sleep_before.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = tv_sleep_before.getLayoutParams();
                if (totalHeight == 0) {
                    // This is the layout-param height, not the measured height, so it is a pixel
                    // value only when the layout gives the bar a fixed height.
                    totalHeight = layoutParams.height;

                    initData();
                }
            }
        });

    }

    /**
     * Concatenating with " " or "" turns the numbers into text. Percent labels take the forms
     * 正常N%, 偏高N% and 偏低N%.
     */
    private void setViewData() {
        tvMeasureCount.setText(chartInfo.getData().getMeasureCount() + " ");
        tvMeasurenum.setText(chartInfo.getData().getEAG() + " ");
        tvNormal.setText("正常" + chartInfo.getData().getNormalPercent() + "%");
        tvNormalNum.setText(chartInfo.getData().getNormalCount() + "");
        tvHight.setText("偏高" + chartInfo.getData().getHighPercent() + "%");
        tvHightNum.setText(chartInfo.getData().getHighCount() + "");
        tvLow.setText("偏低" + chartInfo.getData().getLowPercent() + "%");
        tvLowNum.setText(chartInfo.getData().getLowCount() + "");
        tvSugarNum.setText(chartInfo.getData().getHbA1c() + " ");
        installOneColor();
        installRightColu();
    }

    /**
     * Each row of getMaxMinValues holds three strings: value, colour level ("1" to "3") and bar
     * scale in percent. Row 0 feeds the high bar and row 1 feeds the low bar. The guard tests
     * getAverageValues.
     */
    private void installRightColu() {

        if (chartInfo.getData().getAverageValues().size() != 0) {


            // 血糖--最高
            String showNum = chartInfo.getData().getMaxMinValues().get(0).get(0);
            String showColor = chartInfo.getData().getMaxMinValues().get(0).get(1);
            String showScale = chartInfo.getData().getMaxMinValues().get(0).get(2);

            changeViewHight(tvRightHight, changeType(showScale));

            setColor(tvRightHight, showColor);
            setTextColor(tvRightHightNum, showColor);

            // Plain string equality: exactly "0" shows an empty label, while "0.0" or "00" is
            // shown as is.
            if ((showNum).compareTo("0") != 0) {
                tvRightHightNum.setText(showNum);
            } else {
                tvRightHightNum.setText("");
            }

            // 血糖--最低
            String showNum2 = chartInfo.getData().getMaxMinValues().get(1).get(0);
            String showColor2 = chartInfo.getData().getMaxMinValues().get(1).get(1);
            String showScale2 = chartInfo.getData().getMaxMinValues().get(1).get(2);

            changeViewHight(tvRightLow, changeType(showScale2));

            setColor(tvRightLow, showColor2);
            setTextColor(tvRightLowNum, showColor2);

            if ((showNum2).compareTo("0") != 0) {
                tvRightLowNum.setText(showNum2);
            } else {
                tvRightLowNum.setText("");
            }

        }
    }

    /**
     * Reads rows 0 to 3 of getAverageValues (fasting, before breakfast, before dinner, bedtime).
     * Each row is [value, colour level, scale percent], so a non-empty list must have at least
     * four rows of three.
     */
    private void installOneColor() {

        if (chartInfo.getData().getAverageValues().size() != 0) {


            // 平均血糖--空腹
            String showNum = chartInfo.getData().getAverageValues().get(0).get(0);
            String showColor = chartInfo.getData().getAverageValues().get(0).get(1);
            String showScale = chartInfo.getData().getAverageValues().get(0).get(2);

            changeViewHight(tvNull, changeType(showScale));

            setColor(tvNull, showColor);
            setTextColor(tvNullNum, showColor);

            if ((showNum).compareTo("0") != 0) {
                tvNullNum.setText(showNum);
            } else {
                tvNullNum.setText("");
            }


            // 平均血糖--早餐前
            String showNum2 = chartInfo.getData().getAverageValues().get(1).get(0);
            String showColor2 = chartInfo.getData().getAverageValues().get(1).get(1);
            String showScale2 = chartInfo.getData().getAverageValues().get(1).get(2);

            changeViewHight(tvBefore, changeType(showScale2));

            setColor(tvBefore, showColor2);
            setTextColor(tvBeforeNum, showColor2);

            if (showNum2.compareTo("0") != 0) {
                tvBeforeNum.setText(showNum2);
            } else {
                tvBeforeNum.setText("");
            }

            // 平均血糖--晚餐前
            String showNum3 = chartInfo.getData().getAverageValues().get(2).get(0);
            String showColor3 = chartInfo.getData().getAverageValues().get(2).get(1);
            String showScale3 = chartInfo.getData().getAverageValues().get(2).get(2);

            changeViewHight(tvLate, changeType(showScale3));

            setColor(tvLate, showColor3);
            setTextColor(tvLateNum, showColor3);

            if (showNum3.compareTo("0") != 0) {
                tvLateNum.setText(showNum3);
            } else {
                tvLateNum.setText("");
            }

            // 平均血糖--睡前
            String showNum4 = chartInfo.getData().getAverageValues().get(3).get(0);
            String showColor4 = chartInfo.getData().getAverageValues().get(3).get(1);
            String showScale4 = chartInfo.getData().getAverageValues().get(3).get(2);

            changeViewHight(tvSleepBefore, changeType(showScale4));

            setColor(tvSleepBefore, showColor4);
            setTextColor(tvSleepBeforeNum, showColor4);

            if (showNum4.compareTo("0") != 0) {
                tvSleepBeforeNum.setText(showNum4);
            } else {
                tvSleepBeforeNum.setText("");
            }


        }

    }

    //改变柱状图高度
    public void changeViewHight(TextView textView, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Scale is a percent of totalHeight, e.g. 75 with totalHeight 200 gives 75 / 100.0 * 200 =
        // 150 px. Dividing by 100.0 keeps values under 100 from becoming 0. The cast requires the
        // bar's parent to be a RelativeLayout.
        params.height = (int) (height / 100.0 * totalHeight);
        textView.setLayoutParams(params);
    }

    //改变类型转换
    public int changeType(String data) {
        // Parses and then truncates toward zero: "62.8" becomes 62. A non-numeric string throws
        // NumberFormatException.
        double value = Double.valueOf(data);
        return (int) value;
    }

    //改变位置背景颜色
    public void setColor(TextView view, String type) {
        // The bar's text colour is set to its background colour, which hides text drawn on the
        // bar. Codes other than "1" to "3" leave both colours unchanged.
        switch (type) {
            case "1":
                view.setBackgroundColor(getResources().getColor(R.color.sugar_level_1));
                view.setTextColor(getResources().getColor(R.color.sugar_level_1));
                break;
            case "2":
                view.setBackgroundColor(getResources().getColor(R.color.sugar_level_2));
                view.setTextColor(getResources().getColor(R.color.sugar_level_2));
                break;
            case "3":
                view.setBackgroundColor(getResources().getColor(R.color.sugar_level_3));
                view.setTextColor(getResources().getColor(R.color.sugar_level_3));
                break;

        }
    }

    //改变文本颜色
    public void setTextColor(TextView view, String type) {
        // Colours only the number label beside a bar; unknown codes leave it unchanged.
        switch (type) {
            case "1":
                view.setTextColor(getResources().getColor(R.color.sugar_level_1));
                break;
            case "2":
                view.setTextColor(getResources().getColor(R.color.sugar_level_2));
                break;
            case "3":
                view.setTextColor(getResources().getColor(R.color.sugar_level_3));
                break;
        }
    }

    private void initRoundChart() {
        // These values are passed to RoundLogChart as they are, on every redraw.
        mRoundChart.setRoundwidth(getActivity(), 6);
        mRoundChart.setStarangle(270);
        mRoundChart.setStartColor(0);

        if (chartInfo != null) {
            int normal = chartInfo.getData().getNormalCount();//正常血糖
            int high = chartInfo.getData().getHighCount();//偏高血糖
            int low = chartInfo.getData().getLowCount();//偏低血糖

            // The total is the sum of the three counts, e.g. 10 normal, 3 high and 2 low give 15,
            // and each segment gets its own count.
            mRoundChart.setAllnum(normal + high + low);

            mRoundChart.setCurrentnum(normal);
            mRoundChart.setTwoCurrentnum(high);
            mRoundChart.setThreeCurrentnum(low);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the scroll listener added in initView, because the scroll view is tied to the
        // destroyed view.
        sugarScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment and drops queued handler messages, so no
        // callback redraws views after destroy.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onBloodSugarChanged(BloodSugarChangedEvent event) {

        // Before the first layout, totalHeight is 0 and the layout listener will start the load
        // itself, so the event is ignored.
        if (totalHeight != 0) {
            initData();
        }
    }

}
