/*
 * "My records" screen with three pages chosen by one radio group: logs, a statistics chart and a
 * curve. A second group picks the chart period and is visible only on the chart page. Both groups
 * share one listener that calls showPage. showPage builds a new fragment for the current choice
 * and replaces the container's content without a back stack.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.fragment.MyInfoLogFragment;
import com.obrinor.tangmeng.fragment.MyInfoSugarCurveFragment;
import com.obrinor.tangmeng.fragment.SugarChartOneWeekFragment;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

/**
 * 我的记录：记录（六类日志）、统计（一周/一月/三月/全部）、曲线
 */
public class MyInfoLogActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgPage;
    private RadioGroup rgPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_log);
        ((TextView) findViewById(R.id.tv_title_name)).setText("我的记录");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rgPage = (RadioGroup) findViewById(R.id.rg_my_info_log_page);
        rgPeriod = (RadioGroup) findViewById(R.id.rg_my_info_log_period);
        // Both groups report to this activity, so any change in either one rebuilds the page from
        // scratch.
        rgPage.setOnCheckedChangeListener(this);
        rgPeriod.setOnCheckedChangeListener(this);
        // The first page comes from whatever buttons the layout has checked. With none checked the
        // id is -1, which matches no case and shows the log page.
        showPage();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showPage();
    }

    private void showPage() {
        int page = rgPage.getCheckedRadioButtonId();
        rgPeriod.setVisibility(page == R.id.rb_my_info_log_chart ? View.VISIBLE : View.GONE);
        Fragment fragment;
        if (page == R.id.rb_my_info_log_chart) {
            Bundle bundle = new Bundle();
            bundle.putInt("userId", SharedPreferencesUtil.getInstance(this).readUser().getId());
            // 1 一周 2 一月 3 三月 4 全部
            bundle.putInt("type", rgPeriod.indexOfChild(findViewById(rgPeriod.getCheckedRadioButtonId())) + 1);
            fragment = SugarChartOneWeekFragment.newInstance(bundle);
        } else if (page == R.id.rb_my_info_log_curve) {
            fragment = MyInfoSugarCurveFragment.newInstance(null);
        } else {
            fragment = MyInfoLogFragment.newInstance(null);
        }
        // replace with no back stack, so Back leaves the activity instead of stepping through
        // earlier pages.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_list_container, fragment).commit();
    }
}
