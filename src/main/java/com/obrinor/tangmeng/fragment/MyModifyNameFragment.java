/*
 * Lets the user change their nickname. The current name and user id arrive as fragment arguments,
 * and the name is prefilled in the edit box. The save button sends the trimmed text to the server.
 * On a zero result code, the stored user record is updated, a UserName event is posted and the
 * screen closes; any other code shows a failure toast. Requests are tagged with the fragment so
 * that onDestroy can cancel any still pending.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.eventbus.UserName;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 修改昵称
 */

public class MyModifyNameFragment extends FBaseFragment {


    private EditText etName;
    private ImageView back;
    private Button btnSave;
    private String name;
    /**
     * User id sent with the change request; it stays 0 when the arguments are absent or lack "id".
     */
    private int id;

    public static MyModifyNameFragment newInstance(Bundle arg) {
        MyModifyNameFragment fragment = new MyModifyNameFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read in onCreate, before layoutInit runs, so the value is ready when the edit box is
            // filled.
            name = bundle.getString("name");
            id = bundle.getInt("id", 0);
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_my_name;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        btnSave = (Button) rootView.findViewById(R.id.bt_change_user_name);
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        TextView title_name = (TextView) rootView.findViewById(R.id.tv_title_name);
        etName = (EditText) rootView.findViewById(R.id.et_my_modify_name);
        title_name.setText("修改昵称");
        etName.setText(name + "");
        initListener();
    }

    private void initListener() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the name field and is trimmed, so "  abc  " is sent and
                // stored as "abc", and input of only spaces counts as empty.
                final String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Util.toast(getContext(), "昵称不能为空");
                } else {
                    // the name goes into the query string, so it must be encoded
                    String encodedName;
                    try {
                        // URLEncoder uses form encoding, so "a b" becomes "a+b" and non-ASCII
                        // characters become %XX escapes of their UTF-8 bytes.
                        encodedName = URLEncoder.encode(name, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // Every Java platform must support UTF-8, so this fallback to the raw text
                        // is not reached in practice.
                        encodedName = name;
                    }
                    // Tagging the call with the fragment ties it to the cancelTag call in
                    // onDestroy.
                    OkHttpUtils.post("http://api.server.example:8100/api/User/ChangeUserName?userId=" + id + "&userName=" + encodedName)
                            .tag(MyModifyNameFragment.this)
                            .execute(new StringCallback() {
                                @Override
                                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                                    Gson gson=new Gson();
                                    BackInfo back=gson.fromJson(s,BackInfo.class);
                                    // Only a code of 0 counts as success. The stored user is
                                    // rewritten before the event is posted and the screen closes,
                                    // so anything that reads preferences afterward sees the new
                                    // name.
                                    if(back.getCode()==0){
                                        UserInfo.DataBean userInfo = SharedPreferencesUtil.getInstance(getActivity()).readUser();
                                        userInfo.setUserName(name);
                                        SharedPreferencesUtil.getInstance(getActivity()).saveUser(userInfo);
                                        EventBus.getDefault().post(new UserName(name));
                                        getActivity().onBackPressed();
                                    }else{
                                        Util.toast(getContext(), "保存失败");
                                    }
                                }

                                @Override
                                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                                    super.onError(isFromCache, call, response, e);
                                    // Failure handling is passed to the base class, which receives
                                    // the response even when it is null.
                                    checkNetWork(response);
                                }
                            });
                }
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
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so a pending reply does not reach
        // callbacks that call getActivity() after the fragment is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
