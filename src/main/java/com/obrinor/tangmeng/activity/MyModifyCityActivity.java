/*
 * Hosts the city editing fragment in the shared container layout, following the same pattern as
 * MyHealthActivity.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.MyModifyCityFragment;

public class MyModifyCityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_container);
		// Skipped after recreation, when the fragment manager restores the earlier fragment
		// instead of stacking a second one.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fl_list_container, MyModifyCityFragment.newInstance(null));
			transaction.commit();
		}
	}

	/**
	 * Empty body with no super call, so this two-bundle overload adds nothing to either bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	}

}
