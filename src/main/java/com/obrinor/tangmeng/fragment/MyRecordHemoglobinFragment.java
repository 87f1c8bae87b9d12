/*
 * Lists one user's hemoglobin records from the QueryHemoglobin endpoint and opens the add/edit
 * screen for a new or tapped record. The query runs in onResume, so coming back from the edit
 * screen reloads the list. One beanList is shared with the adapter and refilled in place. An empty
 * reply swaps the list for an empty-state layout, whose add link, like the title's add icon, opens
 * the edit screen with a new record defaulting to value 5 and today's date.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.RecordHemoglobinListViewAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.HemoglobinListInfo;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.photoutils.UtilDate;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MyRecordHemoglobinFragment extends FBaseFragment implements View.OnClickListener {

    private ListView mListView;
    private RecordHemoglobinListViewAdapter adapter;
    private LinearLayout mLl_tanghua_empty;

    /**
     * The owner of the records, read from the arguments key "userId"; it is 0 when the key or the
     * whole bundle is absent.
     */
    private int userId;
    /**
     * The same list object the adapter holds, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<HemoglobinListInfo.DataBean> beanList = new ArrayList<>();

    public static MyRecordHemoglobinFragment newInstance(Bundle arg) {
        MyRecordHemoglobinFragment fragment = new MyRecordHemoglobinFragment();
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getInt("userId", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying here rather than in onCreate re-fetches each time the screen becomes visible,
        // picking up saves and deletes made on the edit screen.
        initData();
    }

    private void initData() {
        OkHttpUtils
                .post("http://api.health-app.example:8100/api/User/QueryHemoglobin" + "?userId=" + userId)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        HemoglobinListInfo recordSaccharInfo = gson.fromJson(s, HemoglobinListInfo.class);
                        // A null parse or a non-zero code falls through to the query-error toast.
                        if (recordSaccharInfo != null && recordSaccharInfo.getCode() == 0) {
                            if (recordSaccharInfo.getData().size() == 0) {
                                // Views are touched only while an activity is attached, since the
                                // reply can arrive after the fragment has left.
                                if (getActivity() != null) {
                                    mLl_tanghua_empty.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.INVISIBLE);
                                    // The add link inside the empty-state layout is looked up and
                                    // wired on each empty reply.
                                    TextView tv_add_record = (TextView) rootView.findViewById(R.id.tv_add_tanghua_record);
                                    tv_add_record.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // No id is set on this bean; the edit screen sends a
                                            // create request when getId() is 0.
                                            HemoglobinListInfo.DataBean data = new HemoglobinListInfo.DataBean();
                                            data.setUserId(userId);
                                            data.setValue(5);
                                            data.setDateString(UtilDate.getStringDateShort());
                                            data.setDateString(UtilDate.getStringDateShort());
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("data", data);
                                            replaceFrg(MyRecordHemoglobinAddFragment.newInstance(bundle), null);
                                        }
                                    });
                                }

                            } else {
                                mListView.setVisibility(View.VISIBLE);
                                mLl_tanghua_empty.setVisibility(View.INVISIBLE);
                                // clear plus addAll keeps the reference the adapter holds, and
                                // notifyDataSetChanged redraws the rows from it.
                                beanList.clear();
                                beanList.addAll(recordSaccharInfo.getData());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Util.toast(getActivity(), "查询数据错误");
                        }

                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                    }
                });
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_my_hemoglobin;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because both initAdapter and initListener use mListView.
        initView();
        initAdapter();
        initListener();
    }

    private void initView() {
        mLl_tanghua_empty = (LinearLayout) rootView.findViewById(R.id.ll_tanghua_empty);

        ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
        ImageView ivRight_add = (ImageView) rootView.findViewById(R.id.iv_title_right_img);
        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);

        mListView = (ListView) rootView.findViewById(R.id.my_info_record_list_hemoglobin);

        titleName.setText("糖化血红蛋白");
        ivRight_add.setImageResource(R.drawable.com_add);


        back.setOnClickListener(this);
        ivRight_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_title_right_img:
                // Same default record as the empty-state link: this user, value 5 (ruler index 50
                // on the edit screen) and today's date, with no id.
                HemoglobinListInfo.DataBean data = new HemoglobinListInfo.DataBean();
                data.setUserId(userId);
                data.setValue(5);
                data.setDateString(UtilDate.getStringDateShort());
                data.setDateString(UtilDate.getStringDateShort());
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                replaceFrg(MyRecordHemoglobinAddFragment.newInstance(bundle), null);
                break;
            default:
                break;
        }
    }



    private void initAdapter() {
        // The adapter receives beanList itself, which is why the reply handler mutates that list
        // instead of building a new one.
        adapter = new RecordHemoglobinListViewAdapter(getActivity(), beanList);
        mListView.setAdapter(adapter);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes beanList directly because the adapter renders that same list.
                // The bean, with its id, goes to the edit screen, which then offers change and
                // delete.
                HemoglobinListInfo.DataBean data =beanList.get(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                replaceFrg(MyRecordHemoglobinAddFragment.newInstance(bundle), null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tagged query so a late reply does not reach this fragment's views.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
