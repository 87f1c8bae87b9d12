/*
 * Starts with empty fragment and title lists and lets callers append pages one at a time. Each
 * title stays paired with its fragment by index.
 */
package com.obrinor.tangmeng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动类型的页面，标题即类别名
 */
public class SportTypeTabAdapter extends DrugChooseViewPagerAdapter {
    /**
     * References to the same list objects handed to the superclass constructor.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    public SportTypeTabAdapter(FragmentManager fm) {
        this(fm, new ArrayList<Fragment>(), new ArrayList<String>());
    }

    private SportTypeTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Appends to both lists together, so index i of titles names fragment i.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
