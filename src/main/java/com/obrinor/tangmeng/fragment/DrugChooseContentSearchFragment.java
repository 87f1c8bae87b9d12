/*
 * Drives the drug search screen. One ListView switches between two adapters: a history adapter
 * over keywords saved in SharedPreferences, and a result adapter over search hits; the attached
 * adapter decides what a tap does. Each edit of the search box either reloads history, when the
 * box is empty, or sends a keyword search, and a response is applied only if the box still holds
 * that keyword. Picking a result saves the keyword, posts a DrugNameEvent and finishes the
 * activity, while picking a history row only refills the box, which triggers a new search.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.DrugChooseListViewAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.DrugChooseInfo;
import com.obrinor.tangmeng.bean.SearchDrugHistory;
import com.obrinor.tangmeng.eventbus.DrugNameEvent;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 搜索药品: 输入关键字查药品，未输入时显示搜索历史
 */
public class DrugChooseContentSearchFragment extends FBaseFragment {
    /**
     * One preference key holds the whole history list as a single stored object, read and written
     * through SharedPreferencesUtil.
     */
    private static final String LOCAL_KEYS = "searchDrugName";
    private EditText etSearch;
    private ListView mListView;
    private TextView tvClear;
    /**
     * The adapters are handed these list objects, so the lists are cleared and refilled in place;
     * assigning new lists would leave the adapters showing the old ones.
     */
    private List<DrugChooseInfo.DataBean> beanList = new ArrayList<>();
    private List<String> historyList = new ArrayList<>();
    private DrugChooseListViewAdapter adapter;
    private ArrayAdapter<String> historyAdapter;

    public static DrugChooseContentSearchFragment newInstance(Bundle arg) {
        DrugChooseContentSearchFragment fragment = new DrugChooseContentSearchFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_drug_choose_search;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.tv_title_name)).setText("搜索药品");
        etSearch = (EditText) rootView.findViewById(R.id.et_drug_search);
        mListView = (ListView) rootView.findViewById(R.id.lv_drug_search);
        tvClear = (TextView) rootView.findViewById(R.id.tv_drug_search_clear);
        adapter = new DrugChooseListViewAdapter(getContext(), beanList);
        historyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, historyList);
        // Must run after the views and adapters above exist, because it uses mListView, tvClear
        // and historyAdapter.
        showHistory();
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removal, showHistory() reads nothing back and gets an empty list, which
                // hides this clear button.
                SharedPreferencesUtil.getInstance(getActivity()).remove(LOCAL_KEYS);
                showHistory();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces counts as empty and shows history instead
                // of searching.
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    showHistory();
                } else {
                    // Each change sends its own request, and earlier ones keep running, so late
                    // replies are filtered in onResponse.
                    search(key);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The attached adapter tells which list position i refers to: on history rows it
                // indexes historyList, and otherwise it indexes beanList.
                if (mListView.getAdapter() == historyAdapter) {
                    // Setting the text fires afterTextChanged, which starts a search for this
                    // keyword.
                    etSearch.setText(historyList.get(i));
                } else {
                    DrugChooseInfo.DataBean bean = beanList.get(i);
                    // The saved keyword is the box's current trimmed text, which matches the
                    // results on screen because stale replies are dropped.
                    addLocalSearchKey(etSearch.getText().toString().trim());
                    EventBus.getDefault().post(new DrugNameEvent(bean.getDrugTradeName(), bean.getId(), bean.getUnit()));
                    // Ends the hosting activity, not only this fragment.
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Re-reads preferences on every call rather than caching, so a clear or a new save shows
     * immediately.
     */
    private void showHistory() {
        historyList.clear();
        for (SearchDrugHistory history : getLocalSearchHistory()) {
            historyList.add(history.getKey());
        }
        mListView.setAdapter(historyAdapter);
        // The clear button shows only when at least one keyword is saved.
        tvClear.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * key is final so the callback can compare it with the box text when the reply arrives; the
     * request is tagged with this fragment so onDestroy can cancel it.
     */
    private void search(final String key) {
        OkHttpUtils.post("http://www.drugserver.example:8100/api/Drug/SearchDrugByKeyword?key=" + key)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        DrugChooseInfo info = new Gson().fromJson(s, DrugChooseInfo.class);
                        // 只显示最后输入的关键字的结果
                        if (getActivity() == null || !key.equals(etSearch.getText().toString().trim())) return;
                        // Reached only while the fragment is attached and the box still holds this
                        // request's key; for example, typing a and then ab drops the reply for a
                        // whenever it arrives, since the box then holds ab.
                        beanList.clear();
                        beanList.addAll(info.getData());
                        // Switches the list to results and hides the clear button, which belongs
                        // to the history view.
                        mListView.setAdapter(adapter);
                        tvClear.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Passes the possibly null response to the base fragment's checkNetWork;
                        // the list on screen is left unchanged.
                        checkNetWork(response);
                    }
                });
    }

    /** 搜索历史: 最新的在前，最多10条 */
    private void addLocalSearchKey(String key) {
        ArrayList<SearchDrugHistory> localKeys = getLocalSearchHistory();
        SearchDrugHistory history = new SearchDrugHistory(key);
        // Drops any entry that SearchDrugHistory.equals treats as the same, so a repeated keyword
        // can move to the front rather than appear twice.
        localKeys.remove(history);
        // Removes the last, oldest entry only when ten remain after that removal: ten keys without
        // a match lose their last, then the new key brings the count back to ten, while ten keys
        // that include the new one just lose the match.
        if (localKeys.size() >= 10) {
            localKeys.remove(localKeys.size() - 1);
        }
        localKeys.add(0, history);
        // Writes the whole list back under the single key, replacing the previously stored list.
        SharedPreferencesUtil.getInstance(getActivity()).save(LOCAL_KEYS, localKeys);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<SearchDrugHistory> getLocalSearchHistory() {
        // Whatever is stored under the key is cast to a list of SearchDrugHistory; a null read,
        // meaning nothing has been saved or the list was cleared, yields a fresh empty list that
        // the caller may change.
        Object localKeys = SharedPreferencesUtil.getInstance(getActivity()).read(LOCAL_KEYS);
        return localKeys == null ? new ArrayList<SearchDrugHistory>() : (ArrayList<SearchDrugHistory>) localKeys;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the search requests that search() tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
