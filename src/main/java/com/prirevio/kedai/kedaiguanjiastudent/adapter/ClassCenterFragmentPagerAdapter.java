/*
 * Pages through a fixed list of fragments, with a parallel array supplying the tab titles.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;

import java.util.List;

/**
 * 标签页的 Fragment 适配器，标题取自 titles（供 TabLayout.setupWithViewPager 显示）。
 */
public class ClassCenterFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragmentList;
    private String[] titles;

    public ClassCenterFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, String[] titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for that position is already in
        // the manager, so the list's instances are reused.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position indexes both titles and fragmentList, so a titles array shorter than the list
        // throws for the extra pages.
        return titles[position];
    }
}
