/*
 * Hosts LoginMainFragment in the shared container. It is added only when there is no saved state,
 * so recreation does not stack a second copy.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.LoginMainFragment;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_list_container, LoginMainFragment.newInstance(null)).commit();
        }
    }
}
