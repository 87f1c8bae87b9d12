/*
 * Shows a drug-picking screen split into four category pages under a tab bar. layoutInit binds the
 * title bar and pager views and fills the category titles. initAdapter then turns each title into
 * a tab and a DrugChooseContentFragment page, and initListener wires the search and back icons.
 * The titles must be in place before initAdapter reads their count.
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
import com.obrinor.tangmeng.adapter.DrugChooseViewPagerAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择药品：按药品类别分页显示
 */

public class ContentChooseFragment extends FBaseFragment {
    private TabLayout tabTitle;
    private ViewPager vpContent;
    /**
     * The order of this list sets the tab order and each page's id.
     */
    private List<String> mTitleList = new ArrayList<String>();//页卡标题集合
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();//页卡视图集合
    private TextView titleName;
    private ImageView titleImg;//搜索按钮
    private ImageView title_search;
    private ImageView back;

    /**
     * The given Bundle, which may be null, is stored as the fragment's arguments.
     */
    public static ContentChooseFragment newInstance(Bundle arg) {
        ContentChooseFragment fragment = new ContentChooseFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_content_choose;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        titleImg = (ImageView) rootView.findViewById(R.id.iv_title_right_img);
        title_search= (ImageView) rootView.findViewById(R.id.iv_title_right_img);
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        tabTitle = (TabLayout) rootView.findViewById(R.id.tab_drug_choose);
        vpContent = (ViewPager) rootView.findViewById(R.id.vp_content_choose);

        titleName.setText("选择药品");
        titleImg.setImageResource(R.drawable.search);
        mTitleList.add("降糖药");
        mTitleList.add("胰岛素");
        mTitleList.add("降脂药");
        mTitleList.add("降压药");
        initAdapter();
        initListener();
    }

    private void initListener() {
        titleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon opens the search page through the base class's replaceFrg, with
                // no arguments.
                replaceFrg(DrugChooseContentSearchFragment.newInstance(null), null);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen through the host activity's own back handling.
                getActivity().onBackPressed();
            }
        });
    }

    private void initAdapter() {
        /*添加tab标题*/
        for (int i = 0; i < mTitleList.size(); i++) {
            tabTitle.addTab(tabTitle.newTab().setText(mTitleList.get(i)));
        }
        //初始化各页卡的内容fragment，id从1开始
        for (int i = 0; i < mTitleList.size(); i++) {
            Bundle bundle=new Bundle();
            // Ids start at 1, so the first title (index 0) gets id 1 and the fourth gets id 4.
            bundle.putInt("id",i+1);
            mFragmentList.add(DrugChooseContentFragment.newInstance(bundle));
        }
        // The child fragment manager is used because the pages live inside this fragment.
        DrugChooseViewPagerAdapter adapter=new DrugChooseViewPagerAdapter(getChildFragmentManager(),mFragmentList,mTitleList);
        vpContent.setAdapter(adapter);
        // setupWithViewPager clears the tabs added above, rebuilds them from the adapter, and
        // keeps tab selection and page swiping in step.
        tabTitle.setupWithViewPager(vpContent);
    }
}
