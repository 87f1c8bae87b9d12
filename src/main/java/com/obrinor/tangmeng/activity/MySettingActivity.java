/*
 * Shows the system settings screen. It fills in the app's version name from PackageManager and
 * offers the password row only to channel 1 users. All row and button clicks go to one onClick
 * switch keyed by view id. That switch handles back, opening the password screen, opening the
 * about screen with the shown version text, and showing the logout dialog fragment. Data setup is
 * an empty step that runs before the views are bound.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.LogoutFragment;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private ImageView tvPwd;
    private ImageView tvTangmeng;
    private TextView tvVersion;
    private TextView tvMusic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_system_setting);
        initData();
        initView();
    }

    private void initData() {

    }

    private void initView() {
        RelativeLayout rlPwd = (RelativeLayout) findViewById(R.id.rl_my_info_setting_pwd);
        RelativeLayout rlVersion = (RelativeLayout) findViewById(R.id.rl_my_info_setting_version);
        RelativeLayout rlTangmeng = (RelativeLayout) findViewById(R.id.rl_my_info_setting_tangmeng);
        back = (ImageView) findViewById(R.id.iv_back);

        TextView titleName = (TextView) findViewById(R.id.tv_title_name);

        Button btOut = (Button) findViewById(R.id.bt_my_info_setting_dele);

        titleName.setText("系统设置");

        tvPwd = (ImageView) findViewById(R.id.tv_my_info_setting_pwd);
        tvVersion = (TextView) findViewById(R.id.tv_my_info_setting_version);
        tvTangmeng = (ImageView) findViewById(R.id.iv_my_info_setting_tangmeng);


        PackageManager manager = this.getPackageManager();
        try {
            // The lookup reads this app's own package with flags 0, which is enough for
            // versionName. If the lookup throws, the empty catch leaves the version text as the
            // layout set it.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            tvVersion.setText(info.versionName);

        } catch (PackageManager.NameNotFoundException e) {
        }

        // The password row is only offered to channel 1 accounts
        int channel = SharedPreferencesUtil.getInstance(this).readUser().getChannel();
        if (channel == 1) {
            rlPwd.setVisibility(View.VISIBLE);
            // The click listener is attached only when the row is shown, so a hidden row can never
            // reach the password case.
            rlPwd.setOnClickListener(this);
        } else {
            rlPwd.setVisibility(View.GONE);
        }
        rlVersion.setOnClickListener(this);
        rlTangmeng.setOnClickListener(this);
        btOut.setOnClickListener(this);

        back.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Every listener registered in initView is this activity, so the view id alone decides the
        // action.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_my_info_setting_pwd:
                jump(MySettingPwdActivity.class);
                break;
            case R.id.rl_my_info_setting_tangmeng:
                Intent intent = new Intent(this, MySettingExplainActivity.class);
                // Passes the version text currently on screen under the key "version".
                // MySettingExplainActivity reads that key to label its version line.
                intent.putExtra("version", tvVersion.getText());
                startActivity(intent);
                break;
            case R.id.bt_my_info_setting_dele:
                LogoutFragment logoutFragment = new LogoutFragment();
                // The logout dialog is shown with a null tag through the support fragment manager.
                logoutFragment.show(getSupportFragmentManager(), null);
                break;
            default:
                break;
        }

    }

    /**
     * Opens the given activity class with a plain intent that carries no extras.
     */
    public void jump(Class clazz) {
        Intent intent = new Intent(MySettingActivity.this, clazz);
        startActivity(intent);
    }

}
