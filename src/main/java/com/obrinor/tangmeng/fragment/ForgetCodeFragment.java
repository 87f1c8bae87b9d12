/*
 * This is the verification-code step of the password reset. It shows the phone number handed over
 * under the "phone" argument and starts a countdown at once. Tapping the countdown text restarts
 * it and asks the server to send the code again. Submitting checks the typed code with the server,
 * and on acceptance passes both phone and code to ForgetPwdFragment. Every request is tagged with
 * this fragment so onDestroy can cancel them together with the timer.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ForgetCodeFragment extends FBaseFragment implements OnClickListener {
	private EditText putCode;
	/**
	 * Read from the arguments in onCreate; it stays null if there are no arguments or no "phone"
	 * key. It is used both for display and in both request URLs.
	 */
	private String phone;
	private TextView time;
	/**
	 * Holds the most recently parsed reply from the code check.
	 */
	private BackInfo pwdRegister;
	/**
	 * Replaced on every setTimeOut call; onDestroy cancels whichever timer it holds at that
	 * moment.
	 */
	private MessageCountTimer timeCount;

	// 为新增Fragment定义的静态工厂方法
	public static ForgetCodeFragment newInstance(Bundle arg) {
		ForgetCodeFragment fragment = new ForgetCodeFragment();
		fragment.setArguments(arg);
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

	protected int inflateContentView() {

		return R.layout.forgot_password_verification_code;
	}

	// 替换到哪个ID中去
	@Override
	public int getParentLayout() {
		// Returns the same container id as ForgetPhoneFragment and ForgetPwdFragment, so every
		// step of the flow is reported with one container.
		return R.id.fl_list_container;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 返回统一处理
		ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
		TextView title = (TextView) rootView.findViewById(R.id.tv_title_name);
		title.setText("验证码");

		back.setOnClickListener(this);

		// 显示手机号
		TextView showPhone = (TextView) rootView.findViewById(R.id.tv_register_show_phone);
		// 倒计时秒数
		time = (TextView) rootView.findViewById(R.id.tv_second_num);
		// 提交按钮
		Button commit = (Button) rootView.findViewById(R.id.register_code_commit);
		// 验证码EditText
		putCode = (EditText) rootView.findViewById(R.id.et_register_put_code);
		// 设置电话号码
		showPhone.setText(phone);

		// The countdown starts as soon as the view is built, because ForgetPhoneFragment moves
		// here only after the server has accepted the send request.
		setTimeOut();

		showPhone.setOnClickListener(this);
		// The countdown text doubles as the resend control; see the tv_second_num case in onClick.
		time.setOnClickListener(this);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	/**
	 * 返回、重新计时和提交验证码的点击处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().onBackPressed();
			break;

		// 重新计时
		case R.id.tv_second_num:
			// The timer restarts before the resend request goes out. This callback has no onError
			// override, so a network failure gives no feedback here.
			setTimeOut();
			OkHttpUtils.post("http://www.app-server.example:8100/api/User/SendValidateCode?mobile=" + phone).tag(this).execute(new StringCallback() {
				@Override
				public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
					// A reply code of 0 means the code was sent; any other value only shows a
					// toast.
					if (new Gson().fromJson(s, BackInfo.class).getCode() != 0) {
						Util.toast(getContext(), "验证码发送失败");
					}
				}
			});
			break;
		// 验证码提交并判断
		case R.id.register_code_commit:
			verificationCode();
			break;
		}
	}

	/**
	 * 验证码的验证
	 */
	private void verificationCode() {
		// 获取填写的验证码
		String code = putCode.getText().toString().trim();
		// 判断验证码是否为空
		if (TextUtils.isEmpty(code)) {
			// Because the input is trimmed, input made only of spaces also counts as empty and
			// sends no request.
			Util.toast(getContext(), "验证码不能为空");
		} else {
			// 验证手机验证码
			OkHttpUtils
					.post("http://www.app-server.example:8100/api/User/CheckValidateCode?mobile=" + phone + "&validateCode=" + code)
					.tag(this).execute(new StringCallback() {
						@Override
						public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
							Gson gson = new Gson();
							pwdRegister = gson.fromJson(s, BackInfo.class);
							// Only code 2 is treated as a wrong code. Every other value advances,
							// for example 0 leads to the new-password screen.
							if (pwdRegister.getCode() == 2) {
								Util.toast(getContext(), "验证码错误");
							} else {
								Bundle bundle = new Bundle();
								// These keys match what ForgetPwdFragment.onCreate reads, so
								// renaming either side breaks the handoff.
								bundle.putString("phone", phone);
								bundle.putString("code", code);
								ForgetPwdFragment forgetPwd = ForgetPwdFragment.newInstance(bundle);
								// 替换Fragment页面
								replaceFrg(forgetPwd, null);
							}
						}

						@Override
						public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
							super.onError(isFromCache, call, response, e);
							// 验证网络信息反馈
							checkNetWork(response);
						}

					});
		}
	}

	/**
	 * 验证码倒计时
	 */
	private void setTimeOut() {
		// 倒计时
		timeCount = new MessageCountTimer(60000, time, 0xff00bce2, 0xfffa7040);
		// Each call builds a fresh timer on the time TextView and starts it straight away.
		timeCount.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			timeCount.cancel();
		}
		// Cancels the pending requests, which were all tagged with this same fragment instance in
		// onClick and verificationCode.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
