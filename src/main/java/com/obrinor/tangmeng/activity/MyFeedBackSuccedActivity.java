/*
 * Confirmation screen shown after feedback is accepted, with the same title as the form and a back
 * arrow.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;

public class MyFeedBackSuccedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_feedback_succeed);
		initView();
	}

	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.tv_title_name);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		titleName.setText("意见反馈");
		// The form finished itself when it opened this screen, so going back does not return to
		// it.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
