/*
 * Hosts the record fragment in the shared container layout, adding it only on a fresh start.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.MyRecordFragment;

public class MyHealthActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_container);
		// A recreated activity keeps its restored fragment.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The fragment goes into fl_list_container from activity_com_container, the layout
			// MyModifyCityActivity also uses.
			transaction.add(R.id.fl_list_container, MyRecordFragment.newInstance(null));
			transaction.commit();
		}
	}

}
