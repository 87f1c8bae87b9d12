/*
 * This is the last step of the password reset. It receives the phone number and verification code
 * as arguments, requires two identical non-empty password entries, and posts them to the server's
 * reset endpoint. A reply code of 0 closes the hosting activity; any other code leaves the user
 * here with a failure toast. Pending requests are cancelled by tag in onDestroy.
 */
package com.obrinor.tangmeng.fragment;

import android.net.Uri;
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

public class ForgetPwdFragment extends FBaseFragment{

	private EditText editText;
	private EditText editText_again;
	private Button commit;
	/**
	 * Both values come from the "phone" and "code" arguments set by ForgetCodeFragment. They stay
	 * null if the arguments are missing.
	 */
	private String phone;
	private String code;

	// 为新增Fragment定义的静态工厂方法
	public static ForgetPwdFragment newInstance(Bundle arg) {
		ForgetPwdFragment fragment = new ForgetPwdFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			phone = arguments.getString("phone");
			code = arguments.getString("code");
		}
	}

	protected int inflateContentView() {
		return R.layout.forgot_password_new_pwd;
	}

	@Override
	public int getParentLayout() {
		return R.id.fl_list_container;
	}

	/**
	 * 获取控件id实例
	 */
	@Override
	protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 输入密码的EditText
		editText = (EditText) rootView.findViewById(R.id.forget_put);
		// 再次输入密码EditText
		editText_again = (EditText) rootView.findViewById(R.id.forget_again_put);
		// 提交button
		commit = (Button) rootView.findViewById(R.id.bt_register_commit);
		// 标题部分
		final ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
		TextView title = (TextView) rootView.findViewById(R.id.tv_title_name);
		title.setText("设置新密码");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The commit listener is attached here and uses the fields set in layoutInit, so that
		// method must have run first.
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both entries are trimmed, so input made only of spaces counts as empty, and
				// spaces at either end are dropped before the two entries are compared.
				final String passWord = editText.getText().toString().trim();
				String passWord_again = editText_again.getText().toString().trim();
				// 判断输入是否为空
				if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(passWord_again)) {
					Util.toast(getContext(), "密码不能为空");
				} else {
					// 判断密码是否吻合
					if (!passWord.equals(passWord_again)) {
						Util.toast(getContext(), "密码输入不一致");
					} else {
						// URL
						OkHttpUtils
								.post("http://www.app-server.example:8100/api/User/ResetPassword?mobile=" + phone + "&password="
										+ Uri.encode(passWord) + "&ValidateCode=" + code + "&userId=?&uuid=?")
								.tag(ForgetPwdFragment.this).execute(new StringCallback() {
									@Override
									public void onResponse(boolean isFromCache, String s, Request request,
											@Nullable Response response) {
										Gson gson = new Gson();
										BackInfo backInfo = gson.fromJson(s, BackInfo.class);
										if (backInfo.getCode() == 0) {
											Util.toast(getContext(), "密码修改成功");
											// Finishing the activity ends the whole reset flow
											// rather than returning to the code screen.
											getActivity().finish();
										} else {
											Util.toast(getContext(), "密码修改失败");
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
		// Cancels requests tagged with ForgetPwdFragment.this, which is the same instance as this
		// here.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
