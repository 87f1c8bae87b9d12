/*
 * Hosts ForgetPhoneFragment in the shared container. It is added only on a fresh start, so after
 * recreation the restored fragment is not duplicated.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.ForgetPhoneFragment;

/**
 * 找回密码
 */
public class ForgetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_list_container, new ForgetPhoneFragment()).commit();
        }
    }
}
