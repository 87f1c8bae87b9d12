/*
 * Shows one user's blood-sugar journal as a paged, pull-to-refresh expandable list with all groups
 * expanded, and opens RecordBloodSugarActivity for a tapped entry. initData posts the user id, the
 * type argument and a minDate cursor, parses the reply into LogBloodSugarInfo, appends its groups
 * to mDataList and has handler expand them. Pull-down and a posted BloodSugarChangedEvent both
 * clear the list and reload from the start, and pull-up sends the minDate of the latest non-empty
 * page. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.obrinor.tangmeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.RecordBloodSugarActivity;
import com.obrinor.tangmeng.adapter.LogSugarExpandListAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.LogBloodSugarInfo;
import com.obrinor.tangmeng.eventbus.BloodSugarChangedEvent;
import com.obrinor.tangmeng.util.BloodSugarUtil;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LogSugarFragment extends FBaseFragment {

    /**
     * Both values are sent with every query; argType is 0 when no "type" argument is given.
     */
    private int userId, argType;
    /**
     * Newest page that had entries, whose minDate drives pull-up paging; it starts as an empty
     * bean so it is never null.
     */
    private LogBloodSugarInfo.DataBean dataBean = new LogBloodSugarInfo.DataBean();
    /**
     * The adapter reads this same list, so it is only changed in place, followed by
     * notifyDataSetChanged.
     */
    private List<LogBloodSugarInfo.DataBean.DataBeans> mDataList = new ArrayList<>();
    private PullToRefreshExpandableListView mListView;
    private LogSugarExpandListAdapter mAdapter;

    public static LogSugarFragment newInstance(Bundle arg) {
        LogSugarFragment fragment = new LogSugarFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Paired with the unregister in onDestroy; without that, the event bus would keep
        // delivering to a destroyed fragment.
        EventBus.getDefault().register(this);//订阅事件
        // The stored user's id is read without a check, so a user must already be saved.
        userId = SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();
        if (arguments != null) {
            argType = arguments.getInt("type", 0);
        }
        // This request can start before layoutInit; its callback uses mListView and mAdapter, so
        // the view must exist before the reply is handled.
        initData(null);

    }

    private void initData(String minDate) {
        // A null minDate is concatenated as the text null, which is what the first load, pull-down
        // and change events send.
        OkHttpUtils.post("http://journal-api.example:8100/api/User/QueryJournal?userId=" + userId + "&type=" + argType + "&minDate=" + minDate)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        LogBloodSugarInfo sugarInfo = gson.fromJson(s, LogBloodSugarInfo.class);
                        // Only code 0 adds data; other codes just stop the spinner.
                        if (sugarInfo.getCode() == 0) {
                            if (sugarInfo.getData().getData().size() > 0) {
                                dataBean = sugarInfo.getData();
                                // Appends, so for example a 4-group first page plus a 2-group
                                // pull-up page gives 6 groups.
                                mDataList.addAll(sugarInfo.getData().getData());
                                // The message is sent before notifyDataSetChanged, but it is only
                                // handled on a later looper pass, so the expansion still sees the
                                // adapter's new group count.
                                handler.sendEmptyMessage(0);
                                mListView.onRefreshComplete();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mListView.onRefreshComplete();
                                // An empty page ends paging by allowing only pull-down until a
                                // reload restores BOTH.
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                        // Stops the spinner on failure as well.
                        mListView.onRefreshComplete();
                    }
                });
    }

    @Override
    protected int inflateContentView() {
        return R.layout.me_log_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.pre_my_info_log_log_sugar);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new LogSugarExpandListAdapter(getContext(), mDataList);
        mListView.getRefreshableView().setAdapter(mAdapter);
        // Returning true consumes group taps, so groups stay expanded.
        mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mListView.getRefreshableView().setGroupIndicator(null);
        ExpandableListView expandableListView = mListView.getRefreshableView();
        // Child taps open the tapped entry, unlike group taps, which do nothing.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long childId) {
                // Looks up the entry by its group and child positions, which index into the same
                // mDataList the adapter shows.
                int id = mDataList.get(groupPosition).getList().get(childPosition).getId();
                startActivity(id);
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        initListener();
    }
    /**
     * Overloads Fragment.startActivity by parameter type. The id is always sent, and the locally
     * stored BloodSugarData is added as "data" only when FindSugarById finds one, so without a
     * stored match the record screen gets the id alone.
     */
    public void startActivity(int id) {
        Intent intent = new Intent(getActivity(), RecordBloodSugarActivity.class);
        intent.putExtra("id", id);
        BloodSugarData data = BloodSugarUtil.FindSugarById(getActivity(), id);
        if (data != null) {
            intent.putExtra("data", data);
        }
        getActivity().startActivity(intent);
    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Clearing before reloading makes the reply fill an empty list and turns pull-up
                // back on after an empty page.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                initData(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Only non-empty pages replace dataBean, so this is the cursor of the newest page
                // with entries.
                String minDate = dataBean.getMinDate();
                initData(minDate);
            }
        });
    }

    /**
     * Runs on the thread that posts the event, because no threadMode is given, and touches the
     * list views there. It resets exactly as pull-down does, reloading the list from the first
     * page.
     */
    @Subscribe
    public void onBloodSugarChanged(final BloodSugarChangedEvent event) {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        initData(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//注销订阅事件
        // Cancels requests tagged with this fragment in initData.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Bound to the creating thread's looper; any message expands every group from 0 to size minus
     * 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            for (int i = 0; i < mDataList.size(); i++) {
                mListView.getRefreshableView().expandGroup(i);
            }
        }
    };
}
