/*
 * Edits four sugar target values, PPBGLow, PPBGHigh, PPBSLow and PPBSHigh, which are kept on the
 * stored user record. The record is loaded from preferences, and an id of 0 gets default targets
 * before the fields are filled. The default button resets only the fields. Save first requires a
 * login and then four non-empty fields. It then posts the values with the user id. Only after the
 * server returns code 0 does it write the values back into the record, save the record locally and
 * finish. Until then the local record stays unchanged.
 */
package com.obrinor.tangmeng.activity;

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
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MySugarTargetActivity extends BaseActivity implements View.OnClickListener {
    private Button btDefault;
    private TextView tvSave;
    private EditText et_one, et_two, et_three, et_four;
    /**
     * This record is loaded once and serves three roles: the source of the displayed targets, the
     * id sent with the save, and the object saved back on success.
     */
    private UserInfo.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_sugar_target);
        dataBean = SharedPreferencesUtil.getInstance(this).readUser();
        // No stored user: start from the default targets
        if (dataBean.getId() == 0) {
            // These are the same four values the default button writes into the fields.
            dataBean.setPPBGLow(4.4);
            dataBean.setPPBGHigh(6.1);
            dataBean.setPPBSLow(4.4);
            dataBean.setPPBSHigh(7.8);
        }
        initView();
    }

    private void initView() {

        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TextView titleName = (TextView) findViewById(R.id.tv_title_name);
        tvSave = (TextView) findViewById(R.id.tv_title_right_text);
        et_one = (EditText) findViewById(R.id.et_my_info_record_target_one);
        et_two = (EditText) findViewById(R.id.et_my_info_record_target_two);
        et_three = (EditText) findViewById(R.id.et_my_info_record_target_three);
        et_four = (EditText) findViewById(R.id.et_my_info_record_target_four);
        btDefault = (Button) findViewById(R.id.bt_my_info_record_target_default);

        // String.valueOf on a double shows, for example, 4.4 as "4.4" and 7.0 as "7.0".
        et_one.setText(String.valueOf(dataBean.getPPBGLow()));
        et_two.setText(String.valueOf(dataBean.getPPBGHigh()));
        et_three.setText(String.valueOf(dataBean.getPPBSLow()));
        et_four.setText(String.valueOf(dataBean.getPPBSHigh()));

        titleName.setText("血糖目标设置");
        tvSave.setText("保存");
        // Places the cursor at the end of the first field's prefilled text.
        et_one.setSelection(et_one.getText().length());
        btDefault.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        back.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_my_info_record_target_default:
                // This only rewrites the fields; nothing is sent or stored until save is tapped.
                et_one.setText(String.valueOf(4.4));
                et_two.setText(String.valueOf(6.1));
                et_three.setText(String.valueOf(4.4));
                et_four.setText(String.valueOf(7.8));
                break;
            case R.id.tv_title_right_text:
                int isLogin = SharedPreferencesUtil.getInstance(this).isLogin();
                // A login state of 0 shows the login prompt and skips validation entirely.
                if (isLogin == 0) {
                    Util.showIsLoginDialog(this, "登录获取更多功能");
                } else {
                    final String ppbgLow = et_one.getText().toString();
                    final String ppbgHigh = et_two.getText().toString();
                    final String ppbsLow = et_three.getText().toString();
                    final String ppbsHigh = et_four.getText().toString();
                    // The fields are checked in order, and only the first empty one is reported;
                    // contents are checked for emptiness only.
                    if (TextUtils.isEmpty(ppbgLow)) {
                        Util.toast(this, "最低值不能为空");
                    } else if (TextUtils.isEmpty(ppbgHigh)) {
                        Util.toast(this, "最高值不能为空");
                    } else if (TextUtils.isEmpty(ppbsLow)) {
                        Util.toast(this, "最低值不能为空");
                    } else if (TextUtils.isEmpty(ppbsHigh)) {
                        Util.toast(this, "最高值不能为空");
                    } else {
                        // The raw field strings are passed along unparsed; they are parsed only
                        // after the server accepts them.
                        saveChange(ppbgLow, ppbgHigh, ppbsLow, ppbsHigh);
                    }
                }
                break;
            default:
                break;
        }

    }

    private void saveChange(final String ppbgLow, final String ppbgHigh, final String ppbsLow, final String ppbsHigh) {
        // The four values go into the query exactly as typed, together with the stored record's
        // id.
        OkHttpUtils.post("http://www.app-server.example:8100/api/User/UpdateSugarTarget?userId=" +
                dataBean.getId() + "&PPBGLow=" + ppbgLow + "&PPBGHigh=" + ppbgHigh + "&PPBSLow=" +
                ppbsLow + "&PPBSHigh=" + ppbsHigh).tag(this).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Gson gson = new Gson();
                BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                if (backInfo.getCode() == 0) {
                    // Double.valueOf parses the same strings that were sent, so "6.1" is stored as
                    // 6.1 and the local record matches what the server accepted.
                    dataBean.setPPBGLow(Double.valueOf(ppbgLow));
                    dataBean.setPPBGHigh(Double.valueOf(ppbgHigh));
                    dataBean.setPPBSLow(Double.valueOf(ppbsLow));
                    dataBean.setPPBSHigh(Double.valueOf(ppbsHigh));
                    // Saving the updated record lets later readUser calls on other screens see the
                    // new targets.
                    SharedPreferencesUtil.getInstance(MySugarTargetActivity.this).saveUser(dataBean);
                    finish();
                } else {
                    // On a non-zero code, neither the record nor the stored copy changes, and the
                    // screen stays open for another try.
                    Util.toast(MySugarTargetActivity.this, "保存失败" );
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
