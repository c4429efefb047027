/*
 * Shows the user's orders as four tabs in a ViewPager, each tab a ChildOrderFragment built with a
 * status filter, with a TabLayout bound to the pager.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.ClassCenterFragmentPagerAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
    private List<BaseFragment> fragmentList;
    private String[] TITLE = {"全部", "待付款", "已付款", "待退款"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // initView must run first because it looks up viewPager and tabLayout, which the lines
        // below use.
        initView();

        // Fragments are added in TITLE's order, so index i pairs a filter with its tab label: ""
        // with 全部, then "1", "2" and "3".
        fragmentList=new ArrayList<>();
        fragmentList.add(ChildOrderFragment.newInstance(""));
        fragmentList.add(ChildOrderFragment.newInstance("1"));
        fragmentList.add(ChildOrderFragment.newInstance("2"));
        fragmentList.add(ChildOrderFragment.newInstance("3"));
        viewPager.setAdapter(new ClassCenterFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,TITLE));
        // ViewPager raises limits below 1 to 1, so one page on each side is still kept.
        viewPager.setOffscreenPageLimit(0);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void initView(){
        setPageTitle("我的订单");
        backActivity();
        tabLayout = findViewById(R.id.activity_myorder_tabLayoutId);
        viewPager = findViewById(R.id.activity_myorder_viewpagerId);
    }
}
