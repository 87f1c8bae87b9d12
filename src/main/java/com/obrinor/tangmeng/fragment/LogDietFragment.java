/*
 * Shows a diet log as an expandable list with one group per day, read from the local database one
 * page at a time. minDate works as a paging cursor: each page is turned into three meal summaries
 * per day, and the handler then appends it to beansList, which the adapter also reads. Each
 * summary pairs targets, taken as fixed fractions of the day's totals, with the sums of that
 * meal's logged items. Pulling down clears the list and cursor and reloads the first page, and
 * pulling up loads the next page. A "no more" footer is added once when a page comes back empty.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.LogFoodExpandListAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.LogDietInfo;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.pojo.DietData;
import com.obrinor.tangmeng.util.pojo.DietItemData;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class LogDietFragment extends FBaseFragment {
    private PullToRefreshExpandableListView mListView;
    private LogFoodExpandListAdapter mAdapter;
    private int userId;
    /**
     * Most recently built page; the handler appends its days to beansList.
     */
    private LogDietInfo.DataBean data;
    /**
     * Taken from the "type" argument, default 0, and used only in the server query.
     */
    private int argType;
    private View foot;
    /**
     * Paging cursor passed to DbUtils.getTop10DietDate; it holds the date of the last day in the
     * previous page, and null starts from the first page.
     */
    private String minDate = "";
    // 是否已被加入Footer
    private boolean isFoot = false;
    // 增加后台返回的数据和本地数据
    private List<LogDietInfo.DataBean.DataBeans> beansList = new ArrayList<>();

    public static LogDietFragment newInstance(Bundle args) {
        LogDietFragment fragment = new LogDietFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        userId = SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();
        if (null != arguments) {
            argType = arguments.getInt("type", 0);
        }
        // Set to null rather than "" so the first load starts without a cursor.
        minDate = null;
    }

    /**
     * 从本地数据库获取历史数据，并更新
     */
    private void getDataFromLocalDb() {
        List<DietData> dietList = DbUtils.getTop10DietDate(userId, minDate);
        if (dietList.size() == 0) {
            // An empty page ends the refresh and allows only pull-down, which stops further
            // pull-up loads. isFoot keeps the footer from being added twice.
            mListView.onRefreshComplete();
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (!isFoot) {
                mListView.getRefreshableView().addFooterView(foot);
                isFoot = true;
            }
        } else {
            // The cursor moves to the last date of this page, so the next pull-up continues from
            // there.
            minDate = dietList.get(dietList.size() - 1).getDate();
            data = new LogDietInfo.DataBean();
            List<String> dates = new ArrayList<>();
            for (DietData diet : dietList) {
                dates.add(diet.getDate());
            }
            // The items for every date in the page are fetched in one query, then filtered per day
            // and meal in getDietResultByTimePoint.
            List<DietItemData> dietItemList =
                    DbUtils.getDietItems(userId, dates.toArray(new String[dates.size()]));

            List<LogDietInfo.DataBean.DataBeans> dayRecordList = new ArrayList<>();
            for (DietData diet : dietList) {
                LogDietInfo.DataBean.DataBeans dayLog = new LogDietInfo.DataBean.DataBeans();
                dayLog.setDateTime(diet.getDate());
                List<LogDietInfo.DataBean.DataBeans.ListBean> dietPointRecordList = new ArrayList<>();
                // Meal points 1, 2 and 3 receive 0.2, 0.4 and 0.4 of the day's totals, so together
                // the three targets add up to the full daily total.
                dietPointRecordList.add(getDietResultByTimePoint(diet, dietItemList, 1, .2));
                dietPointRecordList.add(getDietResultByTimePoint(diet, dietItemList, 2, .4));
                dietPointRecordList.add(getDietResultByTimePoint(diet, dietItemList, 3, .4));
                dayLog.setList(dietPointRecordList);
                dayRecordList.add(dayLog);
            }

            data.setData(dayRecordList);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Each target is the day total times rlPercent; for example, a totalRl of 2000 with .2 gives a
     * target of 400. The actual values are built by adding every item whose date equals the day's
     * date and whose dietType equals timePoint onto the result's current values.
     */
    private LogDietInfo.DataBean.DataBeans.ListBean getDietResultByTimePoint(DietData diet
            , List<DietItemData> dietItemList, int timePoint, double rlPercent) {
        LogDietInfo.DataBean.DataBeans.ListBean result = new LogDietInfo.DataBean.DataBeans.ListBean();
        result.setTargetRl(diet.getTotalRl() * rlPercent);
        result.setTargetTshhw(diet.getTotalTshhw() * rlPercent);
        result.setTargetZf(diet.getTotalZf() * rlPercent);
        result.setTargetDbz(diet.getTotalDbz() * rlPercent);

        for (DietItemData item : dietItemList) {
            if (diet.getDate().compareTo(item.getDate()) == 0 && item.getDietType() == timePoint) {
                result.setRl(result.getRl() + item.getRl());
                result.setTshhw(result.getTshhw() + item.getTshhw());
                result.setZf(result.getZf() + item.getZf());
                result.setDbz(result.getDbz() + item.getDbz());
            }
        }
        return result;
    }

    /**
     * 从服务器获取数据
     *
     * @param minDate 所要获取数据日期范围的最小时间
     */
    private void getData(String minDate) {
        OkHttpUtils.post("http://www.app-server.example:8100/api/User/QueryJournal?userId=" + userId
                + "&type=" + argType + "&minDate=" + minDate)
                .tag(this).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Gson gson = new Gson();
                LogDietInfo dietInfo = gson.fromJson(s, LogDietInfo.class);
                // Code 0 posts the same message 0 as a local page, and the handler appends
                // whatever the data field holds at that moment.
                if (dietInfo.getCode() == 0) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                checkNetWork(response);
            }
        });
    }

    /**
     * Each message appends the page in data to the shared list, ends the refresh and expands every
     * group so all meals stay visible. It adds the footer once for an empty page and removes it
     * otherwise.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 将数据添加进来
            beansList.addAll(data.getData());
            mListView.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
            for (int i = 0; i < beansList.size(); i++) {
                mListView.getRefreshableView().expandGroup(i);
            }

            if (data.getData().size() == 0) {
                if (!isFoot) {
                    mListView.getRefreshableView().addFooterView(foot);
                    isFoot = true;
                }
            } else {
                mListView.getRefreshableView().removeFooterView(foot);
            }
        }
    };

    @Override
    protected int inflateContentView() {
        return R.layout.me_log_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        foot = inflater.inflate(R.layout.common_list_item_no_more, null);
        mListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.pre_my_info_log_log_sugar);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new LogFoodExpandListAdapter(getContext(), beansList);
        mListView.getRefreshableView().setAdapter(mAdapter);
        // Returning true consumes group clicks, so the groups the handler expands cannot be
        // collapsed.
        mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // A null indicator hides the expand arrow, which has no use when groups never collapse.
        mListView.getRefreshableView().setGroupIndicator(null);
        initListener();
        getDataFromLocalDb();
    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A full reset: the footer and its flag are cleared, both pull directions are
                // re-enabled, the list and the cursor are emptied, and then the first page is
                // loaded.
                mListView.getRefreshableView().removeFooterView(foot);
                isFoot = false;
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                beansList.clear();
                mAdapter.notifyDataSetChanged();
                minDate = null;
                getDataFromLocalDb();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The database read runs synchronously here and hands the list update to the
                // handler, and the refresh is ended right away, which also covers an empty page.
                getDataFromLocalDb();
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any server request tagged with this fragment so its callback cannot post to the
        // handler after the fragment is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
