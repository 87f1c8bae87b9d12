/*
 * Hosts FoodNutritionFragment and hands it this activity's intent extras unchanged as its
 * arguments. The fragment is added on every onCreate, with no check on savedInstanceState.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.FoodNutritionFragment;

/**
 * 饮食营养计算向导：说明 → 身高 → 体重 → 劳动强度，各步用 replaceFrg 进入回退栈。
 */
public class FoodNutritionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_container);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fl_list_container, FoodNutritionFragment.newInstance(getIntent().getExtras()));
		transaction.commit();
	}

}
