/*
 * Hosts LoreFragment in the shared container layout. It adds the fragment only on a fresh start,
 * so after recreation the fragment manager's restored instance is the only one.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.LoreFragment;

/**
 * 知识：LoreFragment 的宿主
 */
public class LoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_container);
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_list_container, LoreFragment.newInstance(null));
            transaction.commit();
        }
    }

}
