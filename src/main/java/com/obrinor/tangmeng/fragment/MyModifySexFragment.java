/*
 * Lets the user switch their stored gender between two radio buttons and save it to the server.
 * The user record is read from preferences in onCreate and the matching button is checked. Each
 * toggle writes 1 or 0 into that in-memory record. Tapping the title's right-hand text sends the
 * record's current gender; on a zero result code, the whole record is saved back, a UserSexEvent
 * is posted and the screen closes.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.eventbus.UserSexEvent;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MyModifySexFragment extends FBaseFragment implements CompoundButton.OnCheckedChangeListener {

    private RadioButton rbMan;
    private RadioButton rbWoMan;
    /**
     * Working copy of the stored user; gender edits change it in place, and it is written back to
     * preferences only after the server returns code 0.
     */
    private UserInfo.DataBean userData;
    private TextView title_right;
    private ImageView back;

    public static MyModifySexFragment newInstance(Bundle arg) {
        MyModifySexFragment fragment = new MyModifySexFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userData = SharedPreferencesUtil.getInstance(getActivity()).readUser();
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_my_sex;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RadioGroup group=(RadioGroup)rootView.findViewById(R.id.rg_my_modifi_sex);
        rbMan = (RadioButton) rootView.findViewById(R.id.rb_my_modifi_man);
        rbWoMan = (RadioButton) rootView.findViewById(R.id.rb_my_modifi_woman);
        title_right=(TextView)rootView.findViewById(R.id.tv_title_right_text);
        TextView title_name = (TextView) rootView.findViewById(R.id.tv_title_name);
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        title_name.setText("修改性别");
        title_right.setText("保存");
        // Gender 0 selects the woman button; any other value, not just 1, selects the man button.
        if (userData.getGender() == 0) {
            rbWoMan.setChecked(true);
        } else {
            rbMan.setChecked(true);
        }
        // Listeners are attached after the initial check, so setting the starting state does not
        // run onCheckedChanged.
        rbMan.setOnCheckedChangeListener(this);
        rbWoMan.setOnCheckedChangeListener(this);
        initListener();
    }

    private void initListener() {
        // The right-hand title text acts as the save button.
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever gender onCheckedChanged last wrote, or the value read from
                // preferences if the user made no change.
                OkHttpUtils.post("http://api.server.example:8100/api/User/ChangeGender?userId="+userData.getId()+"&gender="+userData.getGender())
                        .tag(MyModifySexFragment.this)
                        .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson=new Gson();
                        BackInfo back=gson.fromJson(s,BackInfo.class);
                        if(back.getCode()==0){
                            // Saves the full record, not just the gender, because the record was
                            // edited in place.
                            SharedPreferencesUtil.getInstance(getActivity()).saveUser(userData);
                            EventBus.getDefault().post(new UserSexEvent(userData.getGender()));
                            getActivity().onBackPressed();
                        }else{
                            Util.toast(getContext(), "保存失败");
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                    }
                });

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (rbMan.isChecked()) {
            userData.setGender(1);
        } else {
            userData.setGender(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment so their callbacks do not run after
        // destruction.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
