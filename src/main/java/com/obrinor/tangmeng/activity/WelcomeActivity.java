/*
 * Full-screen launch screen that records the installed version code and then, after a two-second
 * delay, opens SplashActivity on the very first launch or MainActivity on later ones. init sets
 * the first-open flag before scheduling the switch, so only one launch goes to the splash.
 * onDestroy clears the handler so no pending switch fires after the screen is gone. Analytics
 * sessions are reported on resume and pause.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * description：项目启动界面
 */
public class WelcomeActivity extends BaseActivity {

    private Handler mHandler = new Handler();
    private ImageView sdBg;
    /**
     * Delay in milliseconds before the next screen opens.
     */
    private static final long WAIT_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and flags are set before setContentView, because requesting a feature
        // after content has been set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_welcome_act);
        MobclickAgent.setDebugMode(true);
        init();
    }
    
    private void init() {

            try {
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
				int curVersionCode = pi.versionCode;//获取当前的versioncode
				//判断程序是否升级
                int oldVersionCode = getSharedPreferences("versionCode", MODE_PRIVATE).getInt
                        ("versionCode", 0);
                // A stored value of 0 means nothing has been saved yet, so a first install also
                // writes. For example, if 3 is stored and 4 is installed, 4 is written.
                if (curVersionCode != oldVersionCode) {
                	//设置现在的版本号
                    SharedPreferences spCur = getApplication().getSharedPreferences(
                            "versionCode", MODE_PRIVATE);
                    SharedPreferences.Editor editor = spCur.edit();
                    editor.putInt("versionCode",curVersionCode);
                    editor.commit();
                }
                sdBg = (ImageView) findViewById(R.id.iv_welcome_bg);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        // firstOpen reads 0 only when it has never been written. It is set to 1 and committed
        // before the delayed start, so the next launch takes the else branch.
        if (getSharedPreferences("firstOpen", MODE_PRIVATE).getInt("firstOpen", 0) == 0) {
//                如果是第一次开启
            SharedPreferences spCur = getApplication()
                    .getSharedPreferences("firstOpen", MODE_PRIVATE);
            SharedPreferences.Editor editor = spCur.edit();
            editor.putInt("firstOpen", 1);
            editor.commit();
            toActivity(SplashActivity.class);
        } else {
//                如果不是第一次开启
            toActivity(MainActivity.class);
        }
    }

    private void toActivity(final Class<?> target) {
        // After WAIT_TIME the Runnable starts the target and finishes this screen, so back
        // navigation does not return here. Backing out during the wait cancels it (onDestroy).
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, target);
                startActivity(intent);
                finish();
            }
        }, WAIT_TIME);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
