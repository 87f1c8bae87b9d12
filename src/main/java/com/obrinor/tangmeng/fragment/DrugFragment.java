/*
 * Shows the logged-in user's drug list and opens DrugAddFragment to add or edit an entry. Every
 * onResume reloads the list with a POST using the stored user id. A successful, non-empty reply
 * replaces the contents of drugsBeen. The code then toggles between the list and an empty-state
 * layout. The parsed result is also posted on EventBus for other subscribers. The inner adapter
 * renders drugsBeen directly. It formats the dosage and shows active and inactive drugs
 * differently.
 */
package com.obrinor.tangmeng.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.UserDrugInfo;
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

import org.greenrobot.eventbus.EventBus;

public class DrugFragment extends FBaseFragment {

    private ImageView back, add_drug;
    private ListView mListView;
    private LinearLayout mLl_drug_empty;
    private DrugShowListViewAdapter myAdapter;
    /**
     * Backing list of the inner adapter; it is cleared and refilled on each successful, non-empty
     * reply.
     */
    private List<UserDrugInfo.DataBean.DrugsBean> drugsBeen = new ArrayList<>();

    public static DrugFragment newInstance(Bundle arg) {
        DrugFragment fragment = new DrugFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list each time the fragment returns
        // to the foreground, for example after DrugAddFragment closes.
        initData();
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_drug_item;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initData() {
        // readUser must return a stored user, since its id is read with no null check.
        int userId = SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();
        OkHttpUtils.post("http://www.drugserver.example:8100/api/Drug/QueryUserDrugList?userId=" + userId)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        UserDrugInfo userDrugInfo = gson.fromJson(s, UserDrugInfo.class);
                        // Code 0 marks success; a null parse result or any other code shows an
                        // error toast instead.
                        if (userDrugInfo != null && userDrugInfo.getCode() == 0) {
                            // An empty drug list shows the empty-state layout in place of the
                            // ListView.
                            if (userDrugInfo.getData().getDrugs().size() == 0) {
                                // Returning here also skips the EventBus post below, so no event
                                // is sent when the activity is gone.
                                if (getActivity() == null) return;
                                mLl_drug_empty.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.INVISIBLE);
                            } else {
                                mListView.setVisibility(View.VISIBLE);
                                mLl_drug_empty.setVisibility(View.INVISIBLE);
                                drugsBeen.clear();
                                drugsBeen.addAll(userDrugInfo.getData().getDrugs());
                                myAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Util.toast(getActivity(), "查询数据错误");
                        }
                        // 把数据传递
                        EventBus.getDefault().post(userDrugInfo);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                    }
                });
    }

    private void initView() {
        mLl_drug_empty = (LinearLayout) rootView.findViewById(R.id.ll_drug_empty);
        mListView = (ListView) rootView.findViewById(R.id.lv_drug_user_info);
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        add_drug = (ImageView) rootView.findViewById(R.id.iv_title_right_img);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title_name);
        TextView tv_use_drugs = (TextView) rootView.findViewById(R.id.tv_add_drug_record);
        // This link and the title's add icon both open DrugAddFragment with no bundle, while a row
        // click passes the chosen drug's id.
        tv_use_drugs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFrg(DrugAddFragment.newInstance(null), null);
            }
        });

        title.setText("用药");
        add_drug.setImageResource(R.drawable.com_add);
        myAdapter = new DrugShowListViewAdapter();
        mListView.setAdapter(myAdapter);
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Position i indexes drugsBeen directly because this ListView has no header view.
                bundle.putInt("id", drugsBeen.get(i).getId());
                replaceFrg(DrugAddFragment.newInstance(bundle), null);
            }
        });

        add_drug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceFrg(DrugAddFragment.newInstance(null), null);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any user-list query still pending under this fragment's tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    class DrugShowListViewAdapter extends BaseAdapter {

        /**
         * Built in initView, so getActivity must already return the attached activity at that
         * point.
         */
        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            return drugsBeen.size();
        }

        @Override
        public Object getItem(int i) {
            return drugsBeen.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are simply the row positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            UserDrugInfo.DataBean.DrugsBean itemData = drugsBeen.get(i);
            // Always inflates a fresh row: inactive rows change colors and visibility
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.item_drug_user_listview, null);
                viewHolder.llClock = (LinearLayout) view.findViewById(R.id.ll_item_drug_clock);
                viewHolder.ivClock = (ImageView) view.findViewById(R.id.iv_item_drug_clock);
                viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_item_drug_time);
                viewHolder.tvDrugName = (TextView) view.findViewById(R.id.tv_item_drug_name);
                viewHolder.tvDateLabel = (TextView) view.findViewById(R.id.tv_item_drug_date_label);
                viewHolder.tvDateValue = (TextView) view.findViewById(R.id.tv_item_drug_date_value);
                viewHolder.tvNum = (TextView) view.findViewById(R.id.tv_item_drug_num);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tvDrugName.setText(itemData.getDrugTradeName());
            String dosage;
            // Keeps at most one decimal by truncation, not rounding. For 2.0, 20 % 10 == 0, so it
            // shows "2". For 2.56 the value becomes 25 and 25 / 10.0 shows "2.5". For 2.04 the
            // value becomes 20, so it shows "2".
            if ((int) (itemData.getDosage() * 10) % 10 == 0) {
                dosage = String.valueOf((int)itemData.getDosage());
            } else {
                dosage = String.valueOf(((int) (itemData.getDosage() * 10)) / 10.0);
            }
            // With an empty unit only the number is shown; otherwise the unit follows after a
            // space.
            if (!TextUtils.isEmpty(itemData.getUnit())) {
                viewHolder.tvNum.setText(dosage + " " + itemData.getUnit());
            } else {
                viewHolder.tvNum.setText("" + dosage);
            }

            // Set for every row, then replaced with getTime for active drugs below.
            viewHolder.tvTime.setText(itemData.getTimeLeft());
            // Only a remind value of 1 selects the c_x drawable; every other value selects c.
            if (drugsBeen.get(i).isRemind() == 1) {
                viewHolder.ivClock.setImageResource(R.drawable.c_x);
            } else {
                viewHolder.ivClock.setImageResource(R.drawable.c);
            }

            // Only isIsActive 1 counts as active. Active rows show the time left under the
            // countdown label. All other rows hide the clock area and show a gray start-to-end
            // date range.
            if (drugsBeen.get(i).isIsActive() == 1) {
                viewHolder.tvDateLabel.setText("距下次用药时间：");
                viewHolder.tvDateValue.setText(itemData.getTimeLeft());
                viewHolder.tvTime.setText(itemData.getTime());
            } else {
                viewHolder.llClock.setVisibility(View.GONE);
                viewHolder.tvDateLabel.setText("用药起止日期：");
                // Takes the first 10 characters of each date, so both strings must be at least
                // that long or substring throws.
                viewHolder.tvDateValue.setText(itemData.getStartDate().substring(0, 10) + " ~ " + itemData.getEndDate().toString().substring(0, 10));
                // The gray is applied only on inactive rows. Each row is freshly inflated, so
                // active rows keep the layout's own colours.
                viewHolder.tvDateLabel.setTextColor(Color.parseColor("#9a9b9b"));
                viewHolder.tvDateValue.setTextColor(Color.parseColor("#9a9b9b"));
                viewHolder.tvNum.setTextColor(Color.parseColor("#9a9b9b"));
                viewHolder.tvDrugName.setTextColor(Color.parseColor("#9a9b9b"));
            }
            return view;

        }

        /**
         * Holds a row's child views and is stored in the row's tag.
         */
        class ViewHolder {
            private LinearLayout llClock;
            private ImageView ivClock;
            private TextView tvTime, tvDrugName, tvDateLabel, tvDateValue, tvNum;
        }
    }
}
