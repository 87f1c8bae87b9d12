/*
 * Shows one user's journal entries of the requested type, parsed as LogSugarStateInfo, in a
 * pull-to-refresh expandable list whose groups stay expanded. initData posts the user id, the type
 * argument and a minDate cursor, appends the returned groups to mDatalist (the list the adapter
 * reads) and has handler expand them. Pull-down clears the list and reloads from the start, and
 * pull-up sends the minDate of the latest non-empty page. An empty page leaves only pull-down
 * enabled until the next reload.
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
import com.obrinor.tangmeng.adapter.LogLemoglobinExpandListAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.LogSugarStateInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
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

public class LogSugatStateFragment extends FBaseFragment {
    /**
     * Sent with every query; argType is 0 when the "type" argument is absent.
     */
    private int userId, argType;
    /**
     * Newest page that had entries, whose minDate is the pull-up cursor; it starts as an empty
     * bean so it is never null.
     */
    private LogSugarStateInfo.DataBean dataBean = new LogSugarStateInfo.DataBean();
    /**
     * The adapter shares this list, so it is changed in place and not reassigned.
     */
    private List<LogSugarStateInfo.DataBean.DataBeans> mDatalist = new ArrayList<>();
    private PullToRefreshExpandableListView mListView;
    private LogLemoglobinExpandListAdapter mAdapter;
    private boolean isFoot = false;

    public static LogSugatStateFragment newInstance(Bundle arg) {
        LogSugatStateFragment fragment = new LogSugatStateFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The saved user is read without a check, so one must exist.
        userId = SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();
        if (arguments != null) {
            argType = arguments.getInt("type", 0);
        }
        // Requested before layoutInit has run, while the callback uses mListView and mAdapter, so
        // the view must be built before the reply is handled.
        initData(null);

    }

    private void initData(String minDate) {
        // When minDate is null, concatenation sends the text null, which happens on the first load
        // and on pull-down.
        OkHttpUtils.post("http://journal-api.example:8100/api/User/QueryJournal?userId=" + userId + "&type=" + argType + "&minDate=" + minDate)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        LogSugarStateInfo sugarStateInfo = gson.fromJson(s, LogSugarStateInfo.class);
                        // Only code 0 adds data; any other code just ends the refresh.
                        if (sugarStateInfo.getCode() == 0) {
                            if (sugarStateInfo.getData().getData().size() > 0) {
                                // Appending and storing the page read the same reply, so their
                                // order does not matter. Each non-empty page adds older groups
                                // below the ones already shown.
                                mDatalist.addAll(sugarStateInfo.getData().getData());
                                dataBean = sugarStateInfo.getData();
                                mAdapter.notifyDataSetChanged();
                                mListView.onRefreshComplete();
                                // Handled on a later looper pass, so it expands every group, old
                                // and new, after the adapter update.
                                handler.sendEmptyMessage(0);
                            } else {
                                mListView.onRefreshComplete();
                                // An empty page means nothing older remains, so pull-up is
                                // switched off.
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
                        // Ends the refresh on failure too.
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
        mAdapter = new LogLemoglobinExpandListAdapter(getContext(), mDatalist);
        mListView.getRefreshableView().setAdapter(mAdapter);
        // BOTH allows a pull-down reload and a pull-up for older entries.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Consuming group taps keeps the expanded state that handler sets.
        mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Hides the expand arrow, since groups cannot be toggled.
        mListView.getRefreshableView().setGroupIndicator(null);
        initListener();
    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Restores pull-up in case an empty page had disabled it.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                isFoot = false;
                // The list is cleared before requesting, so the reply does not append to the old
                // pages.
                mDatalist.clear();
                mAdapter.notifyDataSetChanged();
                initData(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // dataBean only changes on non-empty pages, so this is the newest cursor that
                // produced entries.
                String minDate = dataBean.getMinDate();
                initData(minDate);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still running under this fragment's tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Uses the looper of the creating thread; the message content is ignored, and groups 0 through
     * size minus 1 are expanded.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            for (int i = 0; i < mDatalist.size(); i++) {
                mListView.getRefreshableView().expandGroup(i);
            }
        }
    };

}
