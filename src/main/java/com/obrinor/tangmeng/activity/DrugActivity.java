/*
 * Hosts the medication list fragment and passes user drug data on to the reminder service. The
 * activity is registered with EventBus from onCreate to onDestroy. When a UserDrugInfo with code 0
 * is posted, it starts DrugAlarmService with that object as the "data" extra.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.UserDrugInfo;
import com.obrinor.tangmeng.fragment.DrugFragment;
import com.obrinor.tangmeng.service.DrugAlarmService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用药: 用药列表及添加、编辑; 列表数据交给 DrugAlarmService 设定提醒
 */
public class DrugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_container);
        EventBus.getDefault().register(this);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, so a second copy is not stacked.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_list_container, DrugFragment.newInstance(null));
            transaction.commit();
        }
    }

    @Subscribe
    public void onEvent(UserDrugInfo info) {
        // Events with a non-zero code are ignored, so the service only ever receives successful
        // data.
        if (info.getCode() == 0) {
            startService(new Intent(this, DrugAlarmService.class).putExtra("data", info));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
