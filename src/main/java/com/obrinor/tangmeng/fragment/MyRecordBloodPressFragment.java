/*
 * Shows a user's blood-pressure log as an expandable list of dated groups, each holding individual
 * readings, loaded page by page from a remote journal query. onCreate registers for events and
 * starts the first load, and layoutInit builds the list, adapter and listeners. Each response goes
 * into the shared mDatalist and then posts to the handler so every group is expanded. Pulling up
 * fetches the next page keyed by the last group's date, and pulling down opens the add screen. A
 * change event either removes one reading locally or reloads from the start. The integer argument
 * "type" switches the screen into a compact mode when it equals 5.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.MyRecordBloodPressListAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BloodPressStateInfo;
import com.obrinor.tangmeng.eventbus.BloodPressChangeEvent;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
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

public class MyRecordBloodPressFragment extends FBaseFragment implements View.OnClickListener {
    /**
     * Read from the "type" argument. A value of 5 hides the title bar, suppresses the empty view
     * and disables opening a reading on tap. Any other value, including the 0 a Bundle returns
     * when the key is absent, gives the full screen.
     */
    private int type;

    private PullToRefreshExpandableListView mListView;

    private MyRecordBloodPressListAdapter mAdapter;

    private int mUserId;

    /**
     * Groups shown by the adapter, which is built over this list; each change here is followed by
     * notifyDataSetChanged.
     */
    private List<BloodPressStateInfo.DataBeanX.DataBean> mDatalist = new ArrayList<>();

    private TextView mTv_Add;

    private RelativeLayout mRl_Title_Bar;
    private LinearLayout mLl_Blood_Press_Empty;
    private TextView mTv_Record_Blood_Press;
    private boolean isFoot = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // getArguments() must be non-null, so arguments have to be set before onCreate, as
        // newInstance does.
        type = getArguments().getInt("type");
        // The user id comes from the stored login, not from the arguments; an id of 0 skips the
        // initial load entirely.
        mUserId = SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();
        if (mUserId != 0) {
            // A null minDate counts as empty in the response handler, so this first load takes the
            // refresh path that clears the list and picks between the list and the empty view. The
            // callback uses mListView and mAdapter, which exist only after layoutInit.
            initData(null);
        }
    }

    public static MyRecordBloodPressFragment newInstance(Bundle arg) {

        MyRecordBloodPressFragment fragment = new MyRecordBloodPressFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: it re-attaches the adapter and posts an expand-all so the groups
        // are open again.
        mListView.getRefreshableView().setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(0);
    }

    /**
     * @param minDate 用于分页传送最小的那个日期
     */
    private void initData(final String minDate) {
        // The query always sends type=5 whatever the type field holds. minDate is concatenated as
        // is, so a null is appended as the text null, and both null and "" count as a full refresh
        // below.
        OkHttpUtils.post("http://www.record-service.example:8100/api/User/QueryJournal?UserId=" + mUserId + "&type=5&minDate=" + minDate)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        BloodPressStateInfo bloodPressStateInfo = gson.fromJson(s, BloodPressStateInfo.class);
                        // Called before the code check, so the pull indicator stops even when the
                        // server reports a non-zero code.
                        mListView.onRefreshComplete();
                        if (bloodPressStateInfo.getCode() == 0) { // 返回的是正确的结果
                            List<BloodPressStateInfo.DataBeanX.DataBean> data = bloodPressStateInfo.getData().getData();
                            if (TextUtils.isEmpty(minDate)) {  //如果是刷新的话，数据清空一次
                                // Only on a refresh: an empty first page shows the empty view
                                // unless type is 5, where the list stays visible with no rows.
                                if ((data.size() == 0) && type != 5) {//type不为5并且data的长度为0时才显示EmptyView
                                    mLl_Blood_Press_Empty.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {//反之都显示ListView
                                    mLl_Blood_Press_Empty.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                // Clearing happens after the visibility choice and before addAll,
                                // so a refresh replaces the list while a page load with a
                                // non-empty minDate appends to it.
                                mDatalist.clear();
                            }
                            mDatalist.addAll(data);
                            mAdapter.notifyDataSetChanged();
                            mListView.onRefreshComplete();
                            // Expansion runs as a separate handler message after the adapter is
                            // notified, and its loop covers every group, old and new.
                            handler.sendEmptyMessage(0);
                            // An empty page, first or later, sets the mode to DISABLED, which
                            // turns off pulling in both directions. Only layoutInit sets a pull
                            // mode again.
                            if (data.size() == 0)
                                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // checkNetWork gets the possibly null response, and the list's refreshing
                        // state is still ended.
                        checkNetWork(response);
                        mListView.onRefreshComplete();
                    }
                });

    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_my_blood_presure;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.ple_record_blood_press);
        mAdapter = new MyRecordBloodPressListAdapter(getContext(), mDatalist);
        mListView.getRefreshableView().setAdapter(mAdapter);
        // PULL_FROM_END allows only pull-up, so paging through onPullUpToRefresh is reachable
        // while the pull-down handler is not under this mode.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initView();
        initListener();
    }

    private void initView() {
        mRl_Title_Bar = (RelativeLayout) rootView.findViewById(R.id.rl_log_blood_press);
        if (type == 5) {
            mRl_Title_Bar.setVisibility(View.GONE);
        }
        mLl_Blood_Press_Empty = (LinearLayout) rootView.findViewById(R.id.ll_blood_press_empty);
        mTv_Add = (TextView) rootView.findViewById(R.id.tv_title_right_text);

        ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
        ImageView ivRight_add = (ImageView) rootView.findViewById(R.id.iv_title_right_img);
        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        // Looks up the same view id that layoutInit already assigned to mListView.
        mListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.ple_record_blood_press);
        mListView.getRefreshableView().setGroupIndicator(null);  //去掉 expandableListView 的分组指示箭头
        mTv_Record_Blood_Press = (TextView) rootView.findViewById(R.id.tv_record_blood_press); //Empty 页面的按钮
        ExpandableListView refreshableView = mListView.getRefreshableView();
        // Tapping a reading to edit it is wired only outside the compact mode.
        if (type != 5) {
            refreshableView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    BloodPressStateInfo.DataBeanX.DataBean.BloodPressBean bloodPressBean = mDatalist.get(groupPosition).getList().get(childPosition);
                    Bundle bundle = new Bundle();
                    // Rewrites the bean inside mDatalist itself: it keeps the first ten characters
                    // of dateTime and appends the bean's time after a space. A dateTime shorter
                    // than ten characters throws StringIndexOutOfBoundsException. Returning false
                    // leaves default click handling in place.
                    bloodPressBean.setDateTime(bloodPressBean.getDateTime().substring(0, 10) + " " + bloodPressBean.getTime());
                    bundle.putSerializable("data", bloodPressBean);
                    replaceFrg(MyRecordBloodPressAddFragment.newInstance(bundle), null);
                    return false;
                }
            });
        }
        /**
         * 设置按钮点击监听，
         */
        titleName.setText("记录血压");
        ivRight_add.setImageResource(R.drawable.com_add);
        back.setOnClickListener(this);
        ivRight_add.setOnClickListener(this);
        // The button inside the empty view starts the same new-record flow as the title bar's add
        // icon.
        mTv_Record_Blood_Press.setOnClickListener(new View.OnClickListener() { // Empty 的Button 点击事件
            @Override
            public void onClick(View view) {
                addBloodPressRecord();
            }
        });

    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull-down opens the add screen with an empty Bundle instead of reloading.
                Bundle bundle = new Bundle();
                replaceFrg(MyRecordBloodPressAddFragment.newInstance(bundle), null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                initData(getMinDate());
            }
        });
    }


    /**
     * The last group's dateTime becomes the paging key. With no groups it returns "", which makes
     * initData do a full refresh instead of a page fetch.
     */
    private String getMinDate() {
        if (mDatalist == null || mDatalist.size() == 0) {
            return "";
        } else {
            return mDatalist.get(mDatalist.size() - 1).getDateTime();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_title_right_img:
                addBloodPressRecord();
                break;
        }
    }

    private void addBloodPressRecord() {
        // Builds a blank reading for the add screen, prefilled with the current time, this user's
        // id, 120 over 80 and id 0.
        BloodPressStateInfo.DataBeanX.DataBean.BloodPressBean listBean = new BloodPressStateInfo.DataBeanX.DataBean.BloodPressBean();
        listBean.setDateTime(Util.getCurrentTimeYYYYMMDDHHMM());
        listBean.setUserId(mUserId);
        listBean.setValueSS(120);
        listBean.setValueSZ(80);
        listBean.setId(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", listBean);
        replaceFrg(MyRecordBloodPressAddFragment.newInstance(bundle), null);
    }

    /**
     * Expands every group in mDatalist whatever the message holds; callers send what 0, which is
     * not read.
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

    @Subscribe
    public void onEventFace(BloodPressChangeEvent event) {
        // A non-zero id removes that one reading locally; id 0 reloads the whole list from the
        // first page.
        if (event != null) {
            int id = event.getId();
            if (id != 0) {
                for (int i = 0; i < mDatalist.size(); i++) {
                    List<BloodPressStateInfo.DataBeanX.DataBean.BloodPressBean> dList = mDatalist.get(i).getList();
                    for (int j = 0; j < dList.size(); j++) {
                        if (dList.get(j).getId() == id) {
                            // Removes the first matching reading and drops its group once it is
                            // empty, then returns. Only one reading per event is removed, and the
                            // loops never run on after a removal.
                            dList.remove(j);
                            if (dList.size() == 0) {
                                mDatalist.remove(i);
                            }
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            } else {
                // Passing "" takes the refresh path, which clears mDatalist before the new page is
                // added.
                initData("");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus to match onCreate, and cancels pending requests that initData
        // tagged with this fragment.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
