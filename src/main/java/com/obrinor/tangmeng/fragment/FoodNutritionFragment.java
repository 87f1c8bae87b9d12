/*
 * Shows an introduction screen for the diet nutrition calculation, titled in code rather than by
 * the layout. The start button replaces this screen with FoodMeasureHeightFragment, and the back
 * icon hands control to the host activity.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;

public class FoodNutritionFragment extends FBaseFragment {
	
	
	/**
	 * The bundle is stored as-is as the fragment's arguments; this class never reads it, so null
	 * is acceptable.
	 */
	public static FoodNutritionFragment newInstance(Bundle arg){
		FoodNutritionFragment fragment = new FoodNutritionFragment();
		fragment.setArguments(arg);
		return fragment;
	}
	
	@Override
	protected int inflateContentView() {
		
		return R.layout.diet_evaluation_tip;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Button butBegin=(Button) rootView.findViewById(R.id.food_nutrition_detail_but_begin);
		TextView titleName=(TextView) rootView.findViewById(R.id.tv_title_name);
		ImageView back=(ImageView) rootView.findViewById(R.id.iv_back);
		titleName.setText("饮食营养计算");
		butBegin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The next step is created with no arguments and swapped in through
				// FBaseFragment's replaceFrg.
				replaceFrg(FoodMeasureHeightFragment.newInstance(null), null);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back is delegated to the activity, so popping or closing follows whatever back
				// handling the activity has.
				getActivity().onBackPressed();
			}
		});
	}

	
}
