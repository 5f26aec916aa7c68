/*
 * Feeds a ViewPager with fragments from one list and tab titles from a second list, matched by
 * index.
 */
package com.telnonor.knowledge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页分类的ViewPager适配器,标题为分类名
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Both lists are kept by reference. tabList must be at least as long as fragmentList, because
     * the page count comes only from fragmentList while getPageTitle indexes tabList with the same
     * position.
     */
    private ArrayList<Fragment> fragmentList;
    private ArrayList<String> tabList;

    public TabFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, ArrayList<String> tabList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position);
    }
}
