/*
 * Main screen: it embeds HomePagesFragment and offers entries for the user, the health record,
 * settings and feedback. On create it shows the user name or a login label, asks the server for
 * the latest app version, and starts CountDownService and DrugAlarmService. The user label is
 * refreshed in onRestart and whenever a LoginEvent or NotifiUseLogEvent arrives through EventBus.
 * onRestart also posts NotifiUseHomeCheckEvent. onDestroy unregisters and cancels requests tagged
 * with this activity.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.AppVersionInfo;
import com.obrinor.tangmeng.eventbus.LoginEvent;
import com.obrinor.tangmeng.eventbus.NotifiUseHomeCheckEvent;
import com.obrinor.tangmeng.eventbus.NotifiUseLogEvent;
import com.obrinor.tangmeng.fragment.HomePagesFragment;
import com.obrinor.tangmeng.service.CountDownService;
import com.obrinor.tangmeng.service.DrugAlarmService;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.VersionUtil;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主界面：首页，我的(登录/个人信息、健康档案、设置、意见反馈)；启动时检查新版本、恢复提醒
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Click target for profile or login, and the label that showUser rewrites after every login
     * state change.
     */
    private TextView tvUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_container, HomePagesFragment.newInstance(null)).commit();
        }
        tvUser = (TextView) findViewById(R.id.tv_main_user);
        tvUser.setOnClickListener(this);
        findViewById(R.id.tv_main_health).setOnClickListener(this);
        findViewById(R.id.tv_main_setting).setOnClickListener(this);
        findViewById(R.id.tv_main_feedback).setOnClickListener(this);
        showUser();

        checkVersion();
        // CountDownService gets the launch operation type. DrugAlarmService is started here with
        // no extras, while DrugActivity passes a "data" extra.
        startService(new Intent(this, CountDownService.class)
                .putExtra("operateType", CountDownService.OperationAppLaunch));
        startService(new Intent(this, DrugAlarmService.class));
    }

    /**
     * isLogin() equal to 1 counts as logged in. Any other value shows the login label, and
     * readUser is only called in the logged-in case.
     */
    private void showUser() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
        tvUser.setText(sp.isLogin() == 1 ? sp.readUser().getUserName() : "登录");
    }

    /**
     * With code 0, the reply is handed to VersionUtil, which decides on any update. Other codes
     * are ignored, and transport errors go to checkNetWork.
     */
    private void checkVersion() {
        OkHttpUtils.post("http://www.app-server.example:8100/api/App/QueryAppVersion").tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        AppVersionInfo info = new Gson().fromJson(s, AppVersionInfo.class);
                        if (info.getCode() == 0) {
                            new VersionUtil(MainActivity.this, info).checkUpdate();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_user:
                // The same isLogin() == 1 test as showUser: a logged-in user opens profile
                // editing, anyone else opens login.
                if (SharedPreferencesUtil.getInstance(this).isLogin() == 1) {
                    startActivity(new Intent(this, MyUserInfoModifyActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_main_health:
                startActivity(new Intent(this, MyHealthActivity.class));
                break;
            case R.id.tv_main_setting:
                startActivity(new Intent(this, MySettingActivity.class));
                break;
            case R.id.tv_main_feedback:
                startActivity(new Intent(this, MyFeedBackActivity.class));
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshed on return as well as through the events, so the label matches the stored login
        // state after other screens run.
        showUser();
        //回到首页时清除功能按钮的选中状态
        EventBus.getDefault().post(new NotifiUseHomeCheckEvent());
    }

    /**
     * Posted after a login; updates the name label at once.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        showUser();
    }

    /**
     * Posted after a logout; showUser then finds isLogin() is not 1 and shows the login label.
     */
    @Subscribe
    public void onLogout(NotifiUseLogEvent event) {
        showUser();
    }

    /**
     * Unregisters from EventBus and cancels the pending version check, so neither can reach a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
