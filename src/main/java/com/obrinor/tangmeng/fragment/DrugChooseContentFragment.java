/*
 * Lets the user pick a drug from one category or type a name, and reports the choice through
 * EventBus. onCreate reads the category id from the arguments and starts a POST query. Its JSON
 * reply is parsed with Gson and appended to beanList. The list adapter shows beanList below a
 * header that holds a text field and a commit button. A row click or a commit posts a
 * DrugNameEvent and then leaves through onBackPressed. Requests are tagged with the fragment so
 * that onDestroy can cancel them.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.DrugChooseListViewAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.DrugChooseInfo;
import com.obrinor.tangmeng.eventbus.DrugNameEvent;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DrugChooseContentFragment extends FBaseFragment {

    private ListView mListView;
    private View head;
    /**
     * Shared with the adapter, so items appended here appear once notifyDataSetChanged is called.
     */
    private List<DrugChooseInfo.DataBean> beanList = new ArrayList<>();
    private DrugChooseListViewAdapter adapter;
    /**
     * Category id taken from the "id" argument; it stays 0 when no arguments are set or the key is
     * absent.
     */
    private int id;
    private EditText etPutDrug;
    private TextView tvCommit;


    public static DrugChooseContentFragment newInstance(Bundle arg) {
        DrugChooseContentFragment fragment = new DrugChooseContentFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id", 0);
        }

        // The request starts before the views exist, and the reply calls adapter, so layoutInit
        // must have created the adapter by the time onResponse runs.
        initData();
    }

    private void initData() {
        showLoading();
        OkHttpUtils.post("http://www.drugserver.example:8100/api/Drug/QueryDrugByCategory?categoryId=" + id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        DrugChooseInfo drugChooseInfo = gson.fromJson(s, DrugChooseInfo.class);
                        // Appends rather than replaces, so the list only grows for the life of
                        // this fragment.
                        beanList.addAll(drugChooseInfo.getData());
                        adapter.notifyDataSetChanged();
                        dismissLoading();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                        dismissLoading();
                    }
                });

    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_drug_choose_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because ListView attaches it itself as a header.
        head = inflater.inflate(R.layout.drug_list_add_drug, null);
        // initview runs first so the header is added before initAdapter calls setAdapter, which is
        // the order older ListView versions require.
        initview();
        initAdapter();
    }

    private void initAdapter() {
        adapter = new DrugChooseListViewAdapter(getContext(), beanList);
        mListView.setAdapter(adapter);
    }

    private void initview() {
        mListView = (ListView) rootView.findViewById(R.id.lv_drug_choose_content);
        etPutDrug = (EditText) head.findViewById(R.id.et_head_put_drug);
        tvCommit = (TextView) head.findViewById(R.id.tv_put_drug_commit);
        mListView.addHeaderView(head);
        initListener();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header view, so list items are shifted by one
                if (i-1 >= 0 && i <= beanList.size()) {
                    // Example: with three drugs, positions 1 to 3 map to beanList indices 0 to 2,
                    // and position 0, the header, posts nothing.
                    String drugName = beanList.get(i - 1).getDrugTradeName();
                    int id = beanList.get(i - 1).getId();
                    EventBus.getDefault().post(new DrugNameEvent(drugName, id,beanList.get(i - 1).getUnit()));
                    // Closes the picker right after posting, so the receiver of the event must
                    // already be registered to get it.
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String drugName = etPutDrug.getText().toString().trim();
                // A blank or space-only entry only shows a toast and keeps the picker open.
                if (TextUtils.isEmpty(drugName)) {
                    Util.toast(getActivity(), "请输入药品名称");
                } else {
                    // A typed name carries id 0 and an empty unit, while a list pick carries the
                    // drug's own id and unit.
                    int id = 0;
                    EventBus.getDefault().post(new DrugNameEvent(drugName, id, ""));
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any query still pending under this fragment's tag from initData.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
