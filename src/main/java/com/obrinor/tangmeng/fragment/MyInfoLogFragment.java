/*
 * Hosts a six-tab log screen: a TabLayout sits above a ViewPager whose pages are child fragments
 * for blood sugar, diet, exercise, glycated, blood pressure and examination records. onCreateView
 * inflates the layout itself and calls initView. initView fills the title list and then calls
 * initAdapter. initAdapter builds one child fragment per title, each with a Bundle holding an int
 * "type". It then binds the pager and the tabs through the child fragment manager.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.DrugChooseViewPagerAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的信息界面
 */
public class MyInfoLogFragment extends FBaseFragment {

    private TabLayout tabTitle;
    private ViewPager vpContent;
    /**
     * The adapter pairs titles and fragments by index. Both lists are instance fields, so they
     * outlive a single view and must be refilled in matching order.
     */
    private List<String> mTitleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    public static MyInfoLogFragment newInstance(Bundle arg) {
        MyInfoLogFragment fragment = new MyInfoLogFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_me_log;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_log, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tabTitle = (TabLayout) view.findViewById(R.id.tab_drug_choose);
        vpContent = (ViewPager) view.findViewById(R.id.vp_content_choose);
        // Clearing first keeps each list at six entries when the view is created again for the
        // same fragment instance, for example when it comes back from the back stack.
        mTitleList.clear();
        mFragmentList.clear();
        mTitleList.add("血糖");
        mTitleList.add("饮食");
        mTitleList.add("运动");
        mTitleList.add("糖化");
        mTitleList.add("血压");
        mTitleList.add("检查");

        initAdapter();
    }

    private void initAdapter() {
        for (int i = 0; i < mTitleList.size(); i++) {
            // These tabs exist only until setupWithViewPager below, which rebuilds the tabs from
            // the pager adapter's page titles.
            tabTitle.addTab(tabTitle.newTab().setText(mTitleList.get(i)));
        }
        // Fragments are added in the same order as the titles above, so page 0 lines up with the
        // first title, page 1 with the second, and so on.
        mFragmentList.add(LogSugarFragment.newInstance(getBound(0)));//血糖
        mFragmentList.add(LogDietFragment.newInstance(getBound(1)));//饮食
        mFragmentList.add(LogSportFragment.newInstance(getBound(2)));//运动
        mFragmentList.add(LogSugatStateFragment.newInstance(getBound(3)));//糖化
        mFragmentList.add(MyRecordBloodPressFragment.newInstance(getBound(5)));//血压
        mFragmentList.add(LogExaminationFragment.newInstance(getBound(4)));//检查
        DrugChooseViewPagerAdapter adapter = new DrugChooseViewPagerAdapter(
                getChildFragmentManager(), mFragmentList, mTitleList);
        vpContent.setAdapter(adapter);
        // This links tab taps and page swipes in both directions, so it must run after the adapter
        // is set.
        tabTitle.setupWithViewPager(vpContent);
    }

    /**
     * Builds a fresh Bundle whose only entry is the int under key "type". The result is handed to
     * a child fragment's newInstance as its arguments.
     */
    public Bundle getBound(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

}
