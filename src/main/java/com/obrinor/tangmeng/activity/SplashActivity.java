/*
 * Shows a single entry screen. Tapping the enter button opens MainActivity and finishes this one,
 * so Back from the main screen does not return here.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;

/**
 * 首次启动的引导页，点击进入主界面
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.bt_splash_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
