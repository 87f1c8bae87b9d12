/*
 * Shows knowledge content as scrollable tabs, each backed by a LoreListShowFragment page in a
 * ViewPager. onCreate fills the seven tab titles. layoutInit builds one page per title, with
 * categoryId equal to its position plus one. setMyAdapter then gives the pages and titles to
 * LoreViewPagerAdapter and links the TabLayout to the pager.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.LoreViewPagerAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;

import java.util.ArrayList;

/**
 * Function:知识
 */

public class LoreFragment extends FBaseFragment {
    private TabLayout mTitle; //tab
    private ViewPager mViewPager;  //viewPager
    private ImageView back;
    /**
     * Tab titles; their order fixes each page's categoryId.
     */
    private ArrayList<String> tableData = new ArrayList<>();
    /**
     * Pages built in layoutInit, matched to tableData by index.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    public static LoreFragment newInstance(Bundle arg) {
        LoreFragment loreFragment = new LoreFragment();
        loreFragment.setArguments(arg);
        return loreFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tableData.add("热点");
        tableData.add("新糖");
        tableData.add("饮食");
        tableData.add("症状");
        tableData.add("运动");
        tableData.add("用药");
        tableData.add("医学");
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_lore;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitle = (TabLayout) rootView.findViewById(R.id.tl_lore_title_tab);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_lore_title);
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        // Scrollable mode lets all seven tabs keep their width instead of being squeezed to fit
        // the screen.
        mTitle.setTabMode(TabLayout.MODE_SCROLLABLE);
        ((TextView) rootView.findViewById(R.id.tv_title_name)).setText("知识");
        //tab数据加载
        for (int i = 0; i < tableData.size(); i++) {
            mTitle.addTab(mTitle.newTab().setText(tableData.get(i)));
        }
        //pager数据加载
        for (int i = 0; i < tableData.size(); i++) {
            Bundle bundle = new Bundle();
            // The category is the index plus one, so "热点" at index 0 gets categoryId 1 and "医学" at
            // index 6 gets 7.
            bundle.putInt("categoryId", i + 1);
            fragmentList.add(LoreListShowFragment.newInstance(bundle));
        }
        setMyAdapter();
        initListener();
    }

    /*监听事件*/
    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the activity's normal back handling instead of finishing it
                // directly.
                getActivity().onBackPressed();
            }
        });
    }

    /*初始化*/
    private void setMyAdapter() {
        //初始化fragment、title、adapter
        LoreViewPagerAdapter mViewPagerAdapter = new LoreViewPagerAdapter(getChildFragmentManager(), fragmentList, tableData);
        // The pages are nested inside this fragment, so the adapter uses the child fragment
        // manager instead of the activity's.
        mViewPager.setAdapter(mViewPagerAdapter);
        //绑定
        mTitle.setupWithViewPager(mViewPager);
    }
}
