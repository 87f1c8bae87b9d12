/*
 * Passes knowledge-category fragments and their titles unchanged to DrugChooseViewPagerAdapter and
 * adds no behaviour of its own.
 */
package com.obrinor.tangmeng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 知识分类的页面，标题即分类名
 */
public class LoreViewPagerAdapter extends DrugChooseViewPagerAdapter {

    public LoreViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
