/*
 * Shows the stored user's name, gender and city, and sends a tap on each row to its editor. The
 * name and gender editors replace this fragment, while city opens its own activity. The fragment
 * stays on the EventBus from onCreate to onDestroy, so name and gender edits arrive as events and
 * update the labels. onResume rereads the stored user each time the screen comes back.
 */
package com.obrinor.tangmeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.MyModifyCityActivity;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.eventbus.UserName;
import com.obrinor.tangmeng.eventbus.UserSexEvent;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人资料
 */
public class MyInfoModifyFragment extends FBaseFragment implements View.OnClickListener {
    private TextView tvName;
    private TextView tvSex;
    private TextView tvCity;

    public static MyInfoModifyFragment newInstance(Bundle arg) {
        MyInfoModifyFragment fragment = new MyInfoModifyFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; registering in onCreate rather than onResume keeps
        // the subscription while the view is not showing.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_my_info_modify;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.tv_title_name)).setText("个人资料");
        tvName = (TextView) rootView.findViewById(R.id.tv_my_info_modify_name);
        tvSex = (TextView) rootView.findViewById(R.id.tv_my_info_modify_sex);
        tvCity = (TextView) rootView.findViewById(R.id.tv_my_info_modify_city);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_info_modify_name).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_info_modify_sex).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_info_modify_city).setOnClickListener(this);
    }

    //城市页面直接结束，回来时重新读取用户信息
    @Override
    public void onResume() {
        super.onResume();
        UserInfo.DataBean user = SharedPreferencesUtil.getInstance(getActivity()).readUser();
        tvName.setText(user.getUserName());
        // Reuses the event handler to turn the stored gender code into its label.
        onEventSex(new UserSexEvent(user.getGender()));
        // A null province shows an empty city; otherwise province and city are joined by one
        // space.
        tvCity.setText(user.getProvince() == null ? "" : user.getProvince() + " " + user.getCity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.rl_my_info_modify_name:
                // The name editor gets the current name and the user id in its arguments.
                UserInfo.DataBean user = SharedPreferencesUtil.getInstance(getActivity()).readUser();
                Bundle bundle = new Bundle();
                bundle.putString("name", user.getUserName());
                bundle.putInt("id", user.getId());
                replaceFrg(MyModifyNameFragment.newInstance(bundle), null);
                break;
            case R.id.rl_my_info_modify_sex:
                // The gender editor takes no arguments.
                replaceFrg(MyModifySexFragment.newInstance(null), null);
                break;
            case R.id.rl_my_info_modify_city:
                startActivity(new Intent(getActivity(), MyModifyCityActivity.class));
                break;
        }
    }

    @Subscribe
    public void onEventName(UserName event) {
        tvName.setText(event.getName());
    }

    @Subscribe
    public void onEventSex(UserSexEvent event) {
        // Gender 1 shows the male label; every other value, 0 included, shows the female label.
        tvSex.setText(event.getgender() == 1 ? "男" : "女");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
