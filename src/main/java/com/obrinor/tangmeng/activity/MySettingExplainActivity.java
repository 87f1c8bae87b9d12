/*
 * Shows the about screen. It displays the version string handed over in the "version" extra and a
 * support phone number. Tapping the number opens the dialer prefilled with that number, and the
 * back icon leaves the screen.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;

public class MySettingExplainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvphone;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitiy_me_system_setting_about);
        // This is null when the caller passes no "version" extra; initView checks for that.
        version = getIntent().getStringExtra("version");
        initView();

    }

    private void initView() {

        TextView titleName = (TextView) findViewById(R.id.tv_title_name);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        tvphone = (TextView) findViewById(R.id.tv_my_info_explain_phone);

        TextView tvVersion = (TextView) findViewById(R.id.tv_my_info_setting_explain_version);


        titleName.setText("关于贝塔");
        back.setOnClickListener(this);
        tvphone.setOnClickListener(this);
        // When the version is null or empty, the version line keeps the text from the layout.
        if (!TextUtils.isEmpty(version)){
            tvVersion.setText("版本 "+version);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_info_explain_phone:
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in but places no call
                // itself.
                intent.setAction(Intent.ACTION_DIAL);
                // The number comes from whatever the TextView shows, so changing that text in the
                // layout changes the number dialed.
                intent.setData(Uri.parse("tel:" + tvphone.getText().toString()));
                startActivity(intent);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


}
