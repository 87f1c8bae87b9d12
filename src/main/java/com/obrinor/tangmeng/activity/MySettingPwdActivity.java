/*
 * Shows a change-password form. The user id is read once from stored preferences when the screen
 * is created. The save button requires both password fields to be non-empty, then posts the user
 * id, old password and new password as URL-encoded query parameters. The reply is parsed into
 * BackInfo: code 0 shows a success toast and leaves the screen, code 2 reports a wrong current
 * password, and any other code reports failure. Each request is tagged with the activity and
 * cancelled by that tag in onDestroy.
 */
package com.obrinor.tangmeng.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MySettingPwdActivity extends BaseActivity {
    private ImageView back;
    private Button tvSave;
    private EditText etNowPwd, etNewPwd;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_change_password);
        // Read before initListener because the save handler builds its request with userId.
        userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
        initView();
        initListener();

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        TextView titleName = (TextView) findViewById(R.id.tv_title_name);
        tvSave = (Button) findViewById(R.id.bt_change_password);
        etNowPwd = (EditText) findViewById(R.id.et_my_info_setting_change_nowpwd);
        etNewPwd = (EditText) findViewById(R.id.et_my_info_setting_change_new_pwd);

        titleName.setText("修改密码");

    }

    private void initListener() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = etNewPwd.getText().toString();
                String nowpwd = etNowPwd.getText().toString();
                // TextUtils.isEmpty only checks for null or zero length, so a password of just
                // spaces passes.
                if (!TextUtils.isEmpty(nowpwd) && !TextUtils.isEmpty(newPwd)) {
                    // Uri.encode escapes reserved characters, so a password like a&b is sent as
                    // a%26b and cannot split off into an extra parameter.
                    OkHttpUtils.post("http://www.app-server.example:8100/api/User/ChangePassword?" +
                            "userId=" + userId + "&oldPassword=" + Uri.encode(nowpwd) + "&newPassword=" + Uri.encode(newPwd))
                            .tag(MySettingPwdActivity.this).execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            Gson gson = new Gson();
                            BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                            // Code 2 is the only failure with its own message; every other
                            // non-zero code gets the generic failure toast.
                            if (backInfo.getCode() == 0) {
                                Util.toast(MySettingPwdActivity.this, "密码修改成功");
                                // Leaving the screen only on success lets the user correct the
                                // fields and try again after an error.
                                onBackPressed();
                            } else if (backInfo.getCode() == 2) {
                                Util.toast(MySettingPwdActivity.this, "当前密码错误");
                            } else {
                                Util.toast(MySettingPwdActivity.this, "密码修改失败");
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // The failed response, which may be null, goes to BaseActivity's
                            // checkNetWork.
                            checkNetWork(response);
                        }
                    });
                } else {
                    Util.toast(MySettingPwdActivity.this, "密码不能为空");
                }


            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels any pending request tagged with this activity, so its callback does not run
        // after the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
