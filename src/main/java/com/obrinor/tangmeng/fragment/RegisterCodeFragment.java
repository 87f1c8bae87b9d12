/*
 * Shows the registration verification step for the phone number passed under "phone": it runs a
 * countdown on the resend label and checks the typed code with the server. Tapping the label
 * restarts the countdown and asks the server to send another code. A check reply code of 1 (phone
 * already registered) or 2 (wrong code) shows a toast; any other code opens RegisterPwdFragment
 * with the phone and code. The timer and all tagged requests are cancelled in onDestroy.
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
import com.obrinor.tangmeng.util.MessageCountTimer;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterCodeFragment extends FBaseFragment implements View.OnClickListener {

    private TextView time;
    private EditText putCode;
    private String phone;
    /**
     * The most recently parsed reply of the check request.
     */
    private BackInfo pwdRegister;
    /**
     * Holds the latest countdown so that onDestroy can cancel it.
     */
    private MessageCountTimer timeCount;

    public static RegisterCodeFragment newInstance(Bundle args) {
        RegisterCodeFragment fragment = new RegisterCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            phone = arguments.getString("phone");
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.register_verification_code;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView back = (ImageView)rootView.findViewById(R.id.iv_back);
        TextView tv_title_name = (TextView)rootView.findViewById(R.id.tv_title_name);
        tv_title_name.setText("手机号验证");
        TextView showPhone = (TextView) rootView.findViewById(R.id.tv_register_show_phone);
        time = (TextView)rootView.findViewById(R.id.tv_second_num);
        Button commit = (Button)rootView.findViewById(R.id.register_code_commit);
        putCode = (EditText)rootView.findViewById(R.id.et_register_put_code);
        showPhone.setText(phone);
        // The countdown starts as soon as the layout is built, before any tap.
        setTimeOut();

        showPhone.setOnClickListener(this);
        time.setOnClickListener(this);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_second_num:
                // The countdown restarts before the new code is requested. Only a non-zero reply
                // shows a toast, and this callback adds no onError handling of its own.
                setTimeOut();
                OkHttpUtils.post("http://api.health-app.example:8100/api/User/SendValidateCode?mobile=" + phone).tag(this).execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (new Gson().fromJson(s, BackInfo.class).getCode() != 0) {
                            Util.toast(getContext(), "验证码发送失败");
                        }
                    }
                });
                break;
            case R.id.register_code_commit:
                verificationCode();
            default:
                break;
        }
    }

    @Override
    public int getParentLayout() {
       return R.id.fl_list_container;
    }

    /**
     * Trimmed input that is empty is rejected locally, without sending a request.
     */
    private void verificationCode(){
        final String code = putCode.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            Util.toast(getContext(), "验证码不能为空");
        }else{
            OkHttpUtils.post("http://api.health-app.example:8100/api/User/CheckValidateCode?mobile=" + phone + "&validateCode=" +  code)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            Gson gson = new Gson();
                            pwdRegister = gson.fromJson(s, BackInfo.class);
                            // Codes 1 and 2 are the only failures handled here; 0 or any other
                            // code moves on to the password step.
                            if(pwdRegister.getCode() == 1){
                                Util.toast(getContext(), "手机号已注册，请更换手机号");
                            } else if(pwdRegister.getCode() == 2){
                                Util.toast(getContext(), "验证码错误");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", phone);
                                // The code travels with the phone number so the password step has
                                // both.
                                bundle.putString("code", code);
                                RegisterPwdFragment fragment = RegisterPwdFragment.newInstance(bundle);
                                replaceFrg(fragment, null);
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

    private void setTimeOut() {
        // Builds a new MessageCountTimer bound to the time label, with 60000 as its length, and
        // starts it; the field then refers only to this newest timer.
        timeCount = new MessageCountTimer(60000, time, 0xff00bce2, 0xfffa7040);
        timeCount.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timeCount is still null if the layout was never built.
        if (timeCount != null) {
            timeCount.cancel();
        }
        // Cancels the resend and check requests sent with tag(this).
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
