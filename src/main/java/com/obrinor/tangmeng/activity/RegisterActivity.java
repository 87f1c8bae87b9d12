/*
 * Hosts the phone registration step by adding a RegisterPhoneFragment to the container, but only
 * on first creation, since after recreation the fragment manager restores the fragment itself.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.RegisterPhoneFragment;

public class RegisterActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_container);
        if (savedInstanceState == null) {
            initView();
        }
    }

    private void initView() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        RegisterPhoneFragment registerPhoneFragment = new RegisterPhoneFragment();
        trans.addToBackStack(null);
        trans.add(R.id.fl_list_container, registerPhoneFragment).commit();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
