/*
 * Hosts ContentChooseFragment in the shared container layout. It adds the fragment only when there
 * is no saved state, so after recreation the restored fragment is kept rather than duplicated.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.ContentChooseFragment;

/**
 * 选择药品; 选中的药品以 DrugNameEvent 传回
 */
public class DrugChooseContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_list_container, ContentChooseFragment.newInstance(null))
                    .commit();
        }
    }
}
