/*
 * Shows the signed-in user's examination records as a list. Each time the screen resumes, it reads
 * the stored user id, posts a query, and parses the JSON reply with Gson into ExaminationListInfo.
 * A reply with code 0 and no rows swaps the list for an empty-state layout. A reply with rows
 * refills the list that the adapter was built on and tells the adapter to redraw. Both the title
 * add icon and the empty-state link open MyRecordCheckListActivity.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.RecordQueryListViewAdapter;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.ExaminationListInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MyRecordQueryCheckListActivity extends BaseActivity {
    private ImageView back;
    private ImageView titleAdd;
    private ListView listView;
    /**
     * The adapter holds this same list instance, so refreshes must change it in place rather than
     * assign a new list.
     */
    private List<ExaminationListInfo.DataBean> beanList = new ArrayList<>();
    private RecordQueryListViewAdapter adapter;
    private int userId;
    private LinearLayout mLl_check_record_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_list);
        // Must run before initAdapter and initListner, which use the listView, titleAdd and back
        // views found here.
        initView();
        initAdapter();
        initListner();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate reloads the records whenever the screen returns to
        // the foreground, for example after a record is added in MyRecordCheckListActivity.
        initData();
    }

    private void initData() {
        userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
        OkHttpUtils.post("http://www.app-server.example:8100/api/User/QueryExaminationsByUserId?userId=" + userId)
                .tag(this).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                Gson gson = new Gson();
                ExaminationListInfo examinationListInfo = gson.fromJson(result, ExaminationListInfo.class);
                // The null check covers a body that Gson parses to null, such as an empty string;
                // a non-zero code goes to the error toast below.
                if (examinationListInfo != null && examinationListInfo.getCode() == 0) {
                    if (examinationListInfo.getData().size() == 0) {
                        mLl_check_record_empty.setVisibility(View.VISIBLE);
                        // INVISIBLE hides the list but keeps its layout space, while the
                        // empty-state block takes its place.
                        listView.setVisibility(View.INVISIBLE);

                        TextView tv_add_record = (TextView) findViewById(R.id.tv_add_check_record);
                        // setOnClickListener replaces any listener set by an earlier empty reply,
                        // so repeated resumes do not stack handlers.
                        tv_add_record.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyRecordQueryCheckListActivity.this,MyRecordCheckListActivity.class);
                                startActivity(intent);

                            }
                        });
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        mLl_check_record_empty.setVisibility(View.INVISIBLE);
                        // Clearing first keeps rows from doubling when the same records arrive
                        // again on a later resume.
                        beanList.clear();
                        beanList.addAll(examinationListInfo.getData());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Util.toast(MyRecordQueryCheckListActivity.this, "查询数据错误");
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                // The failed response, which may be null, is passed to BaseActivity's
                // checkNetWork.
                checkNetWork(response);
            }
        });
    }

    private void initAdapter() {
        // The adapter is bound once to beanList; later changes reach it only through
        // notifyDataSetChanged.
        adapter = new RecordQueryListViewAdapter(this, beanList);
        listView.setAdapter(adapter);
    }

    private void initView() {

        mLl_check_record_empty = (LinearLayout) findViewById(R.id.ll_check_record_empty);
        TextView titleName = (TextView) findViewById(R.id.tv_title_name);
        titleAdd = (ImageView) findViewById(R.id.iv_title_right_img);
        listView = (ListView) findViewById(R.id.lv_item_my_record_query_child);
        back = (ImageView) findViewById(R.id.iv_back);

        titleName.setText("检查单");
        // The right-hand title image becomes the add button that initListner wires up.
        titleAdd.setImageResource(R.drawable.com_add);
    }

    private void initListner() {
        titleAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRecordQueryCheckListActivity.this, MyRecordCheckListActivity.class);
                startActivity(intent);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

}
