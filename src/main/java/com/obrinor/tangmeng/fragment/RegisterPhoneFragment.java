/*
 * Runs the first registration step: it checks the typed phone number, asks the server whether it
 * is already registered, and if not requests a validation code. It then moves on to the code-entry
 * fragment with the phone. The two requests run in sequence under the base class's in-progress
 * flag. The flag is set before the first request and cleared only when the chain ends, so repeated
 * taps cannot start a second chain.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 注册：输入手机号，发送验证码
 */
public class RegisterPhoneFragment extends FBaseFragment implements View.OnClickListener {
    private EditText putPhone;
    /**
     * One Gson instance parses the replies of both requests.
     */
    private Gson gson = new Gson();

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_forgot_password_mobile;
    }

    @Override
    public int getParentLayout() {
        return R.id.fl_list_container;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.tv_title_name)).setText("注册");
        putPhone = (EditText) rootView.findViewById(R.id.et_register_put_phone);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.bt_register_putphone_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.bt_register_putphone_commit:
                checkPhone();
                break;
        }
    }

    //手机号是否已注册
    private void checkPhone() {
        final String phone = putPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Util.toast(getContext(), "手机号不能为空");
        } else if (!Util.checkPhone(phone)) {
            Util.toast(getContext(), "请输入正确的手机号");
        } else if (!isInProcessing()) {
            inProcessing();
            OkHttpUtils.post("http://api.health-app.example:8100/api/User/IsMobileExisted?mobile=" + phone)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            // Code 1 means the number is taken and ends the chain. Any other code,
                            // failures included, goes on to send the code with the flag still set.
                            if (gson.fromJson(s, BackInfo.class).getCode() == 1) {
                                completeProcessing();
                                Util.toast(getContext(), "手机号已注册，请更换手机号");
                            } else {
                                sendCode(phone);
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            checkNetWork(response);
                            // Clears the flag so the user can retry after a network error.
                            completeProcessing();
                        }
                    });
        }
    }

    //发送验证码
    private void sendCode(final String phone) {
        OkHttpUtils.post("http://api.health-app.example:8100/api/User/SendValidateCode?mobile=" + phone)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Cleared first, because this reply ends the chain on every path.
                        completeProcessing();
                        // Only code 0 moves on, and the phone is passed to the next step.
                        if (gson.fromJson(s, BackInfo.class).getCode() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phone);
                            replaceFrg(RegisterCodeFragment.newInstance(bundle), null);
                        } else {
                            Util.toast(getContext(), "验证码发送失败");
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                        completeProcessing();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this fragment, which may be either step of the
        // chain.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
