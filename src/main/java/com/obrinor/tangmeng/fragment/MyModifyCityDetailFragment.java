/*
 * Lists the cities of one province passed in through the arguments and, when a city is tapped,
 * saves that location for the logged-in user. layoutInit attaches CityDetailAdapter, then copies
 * the "cityList" argument into cityList, which both the adapter and the click listener index by
 * position. changeCity posts the user id, province and city with URL encoding. On code 0 it
 * updates and stores the local user record, and after any parsed response it finishes the hosting
 * activity. Request errors go to checkNetWork and leave the screen open.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MyModifyCityDetailFragment extends FBaseFragment {

    /**
     * This single list backs both the rows drawn by CityDetailAdapter and the city chosen on a
     * click, so row position and list index always agree.
     */
    private ArrayList<String> cityList = new ArrayList<>();

    private ImageView back;

    private String provinceName;
    private ListView mListView;
    private CityDetailAdapter adapter;

    public static MyModifyCityDetailFragment newInstance(Bundle arg) {
        MyModifyCityDetailFragment fragment = new MyModifyCityDetailFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_my_city;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        mListView = (ListView) rootView.findViewById(R.id.lv_my_info_modify_city);
        titleName.setText("城市");
        // The adapter is attached before the arguments are copied in, so notifyDataSetChanged
        // below redraws rows that are already bound.
        initAdapter();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When arguments are present they are expected to carry a "cityList" string list, and
            // "provinceName" is read alongside it.
            cityList.addAll(arguments.getStringArrayList("cityList"));
            adapter.notifyDataSetChanged();
            provinceName = arguments.getString("provinceName");
        }
        initListener();
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityName = cityList.get(position);
                // The request is skipped when the fragment is no longer attached to an activity,
                // since changeCity reads stored user data through it.
                if (getActivity() != null) {
                    changeCity(provinceName, cityName);
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new CityDetailAdapter();
        mListView.setAdapter(adapter);
    }

    // 对查询参数进行URL编码
    private static String encodeParam(String value) {
        // String.valueOf turns null into the text "null", so a missing province is sent as that
        // word rather than being left out.
        String text = String.valueOf(value);
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not reached in
            // practice; it would return the text unencoded.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private void changeCity(String province, final String cityName) {
        final UserInfo.DataBean userData = SharedPreferencesUtil.getInstance(getActivity()).readUser();
        // The request is tagged with this fragment so onDestroy can cancel it.
        OkHttpUtils.post("http://www.health-app.example:8100/api/User/ChangeLocation?userId=" + userData.getId() + "&province=" + encodeParam(province) + "&City=" + encodeParam(cityName))
                .tag(this).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Gson gson = new Gson();
                BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                // Only code 0 updates the stored user; any other code leaves the local record as
                // it was and shows a failure toast.
                if (backInfo.getCode() == 0) {
                    // 更新用户信息（更新本地数据）
                    userData.setProvince(provinceName);
                    userData.setCity(cityName);
                    SharedPreferencesUtil.getInstance(getActivity()).saveUser(userData);
                } else {
                    Util.toast(getContext(), "保存失败");
                }
                // finish runs for failure codes as well as success, so the screen closes either
                // way once a response is parsed.
                getActivity().finish();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                checkNetWork(response);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending location request so its callback does not call getActivity on a
        // destroyed fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    class CityDetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since cities carry no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                viewHolder = new CityViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_info_modifi_city_list, null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_modify_city_item);
                viewHolder.tvArrow = (TextView) convertView.findViewById(R.id.tv_modify_city_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CityViewHolder) convertView.getTag();
            }
            viewHolder.tvName.setText(cityList.get(position));
            // The arrow is hidden on every row, including recycled ones, so no city row shows it.
            viewHolder.tvArrow.setVisibility(View.GONE);
            return convertView;
        }

        class CityViewHolder {
            TextView tvName;
            TextView tvArrow;
        }
    }

}
