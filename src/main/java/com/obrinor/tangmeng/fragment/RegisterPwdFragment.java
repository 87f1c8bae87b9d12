/*
 * Takes the phone and validation code from its arguments, checks the two password fields, and
 * posts all three to the Register endpoint. The reply code picks the outcome. Code 0 stores the
 * returned user, adds it to the app's HTTP header and opens the name step with that user. Codes 1
 * and 2 report a taken phone or a wrong code, and anything else a general failure. Back goes
 * through the activity's back handling rather than finishing it.
 */
package com.obrinor.tangmeng.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseApp;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 注册：设置密码，创建账号
 */
public class RegisterPwdFragment extends FBaseFragment implements View.OnClickListener {
    private EditText putPwd;
    private EditText putPwdAgain;
    private String phone;
    private String code;

    public static RegisterPwdFragment newInstance(Bundle arg) {
        RegisterPwdFragment fragment = new RegisterPwdFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, phone and code stay null and are sent as such.
        if (arguments != null) {
            phone = arguments.getString("phone");
            code = arguments.getString("code");
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.forgot_password_new_pwd;
    }

    @Override
    public int getParentLayout() {
        return R.id.fl_list_container;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.tv_title_name)).setText("设置密码");
        putPwd = (EditText) rootView.findViewById(R.id.forget_put);
        putPwdAgain = (EditText) rootView.findViewById(R.id.forget_again_put);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.bt_register_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Goes through back navigation rather than finishing the activity outright.
                getActivity().onBackPressed();
                break;
            case R.id.bt_register_commit:
                register();
                break;
        }
    }

    private void register() {
        String passWord = putPwd.getText().toString().trim();
        // Both fields are trimmed before the check, so spaces at the ends of a password are
        // dropped and whitespace-only input counts as empty.
        if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(putPwdAgain.getText().toString().trim())) {
            Util.toast(getContext(), "密码不能为空");
        } else if (!passWord.equals(putPwdAgain.getText().toString().trim())) {
            Util.toast(getContext(), "密码输入不一致");
        } else {
            // The password goes through Uri.encode so characters such as & or + stay inside its
            // own parameter.
            OkHttpUtils.post("http://api.health-app.example:8100/api/User/Register?mobile=" + phone
                    + "&password=" + Uri.encode(passWord) + "&validateCode=" + code)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            UserInfo userInfo = new Gson().fromJson(s, UserInfo.class);
                            if (userInfo.getCode() == 0) {
                                // The user is stored before BaseApp.GetMe() is read for the
                                // header.
                                SharedPreferencesUtil.getInstance(getActivity()).saveUser(userInfo.getData());
                                BaseApp.addHttpHeader(BaseApp.GetMe());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("userInfo", userInfo.getData());
                                // The name step receives the new user as a Serializable argument.
                                replaceFrg(RegisterNameFragment.newInstance(bundle), null);
                            } else if (userInfo.getCode() == 1) {
                                Util.toast(getContext(), "手机号已注册，请更换手机号");
                            } else if (userInfo.getCode() == 2) {
                                Util.toast(getContext(), "验证码错误");
                            } else {
                                Util.toast(getContext(), "注册失败");
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            checkNetWork(response);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the register request if it is still running.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
