/*
 * This is the first step of the password reset. It checks that the typed phone number is present
 * and well formed, asks the server whether it is registered, and only then asks the server to send
 * a verification code. Both requests run in a chain inside the button listener. The second request
 * is guarded by the base class's processing flag so repeated taps don't send again while one is
 * pending. On success it replaces itself with ForgetCodeFragment, carrying the phone number; the
 * back icon leaves the whole activity.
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
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ForgetPhoneFragment extends FBaseFragment{

	private EditText editText;
	private Button button;
	private BackInfo phoneRegister;
	/**
	 * A single Gson instance is shared by both response parsers.
	 */
	Gson gson = new Gson();

	@Override
	protected int inflateContentView() {
		return R.layout.fragment_forgot_password_mobile;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 标题及返回监听
		ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
		TextView title = (TextView) rootView.findViewById(R.id.tv_title_name);
		title.setText("找回密码");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// This finishes the activity instead of going back, since this is the first screen
				// of the reset flow.
				getActivity().finish();
			}
		});

		button = (Button) rootView.findViewById(R.id.bt_register_putphone_commit);
		editText = (EditText) rootView.findViewById(R.id.et_register_put_phone);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is attached here and dereferences button and editText, so layoutInit must
		// have assigned them first.
		initListener();
	}

	@Override
	public int getParentLayout() {
		return R.id.fl_list_container;
	}

	private void initListener() {
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取输入框的值
				final String phone = editText.getText().toString().trim();

				// 验证手机是否填写
				if (TextUtils.isEmpty(phone)) {
					Util.toast(getContext(), "手机号不能为空");
				} else {
					// 验证输入的手机号是否正确
					if (!Util.checkPhone(phone)) {
						Util.toast(getContext(), "请输入正确的手机号");
					} else {
						// 验证手机号是否已注册
						OkHttpUtils
								.post("http://www.app-server.example:8100/api/User/IsMobileExisted?mobile=" + phone)
								.tag(ForgetPhoneFragment.this).execute(new StringCallback() {
									@Override
									public void onResponse(boolean isFromCache, String s, Request request,
											@Nullable Response response) {
										phoneRegister = gson.fromJson(s, BackInfo.class);
										// 如果手机号未注册，提示先注册
										if (phoneRegister.getCode() != 1) {
											Util.toast(getContext(), "手机号未注册，请先注册");
										} else {
											// 进行防抖操作
											if (!isInProcessing()) {
												// 标记为处理中
												inProcessing();
												// 向服务器请求验证码
												OkHttpUtils
														.post("http://www.app-server.example:8100/api/User/SendValidateCode?mobile="
																+ phone)
														.tag(ForgetPhoneFragment.this).execute(new StringCallback() {
															@Override
															public void onResponse(boolean isFromCache, String s,
																	Request request, @Nullable Response response) {
																// The flag is cleared in both the success and error
																// callbacks, so the button works again however the
																// request ends.
																completeProcessing(); 
																BackInfo backResponse = gson.fromJson(s,
																		BackInfo.class);
																// 后台返回0表示成功
																if (backResponse.getCode() == 0) {
																	Bundle bundle = new Bundle();
																	bundle.putString("phone", phone);
																	// The "phone" key is what
																	// ForgetCodeFragment.onCreate reads back.
																	replaceFrg(ForgetCodeFragment.newInstance(bundle), null);
																} else {
																	Util.toast(getContext(), "验证码发送失败");
																}
															}

															@Override
															public void onError(boolean isFromCache, Call call,
																	@Nullable Response response,
																	@Nullable Exception e) {
																super.onError(isFromCache, call, response, e);
																checkNetWork(response);
																completeProcessing(); 
															}
														});
											}
										}
									}

									@Override
									public void onError(boolean isFromCache, Call call, @Nullable Response response,
											@Nullable Exception e) {
										super.onError(isFromCache, call, response, e);
										// 验证网络信息反馈
										checkNetWork(response);
									}
								});
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
