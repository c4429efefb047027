/*
 * Shows a three-page swipeable introduction on first launch and otherwise goes straight to
 * MainActivity. Any non-empty value from LoginProxy.getIsFirstLogin skips the guide, finishes this
 * activity and returns before setContentView, so no views are built. On the guide path, ImageViews
 * with the splash1, splash2 and splash3 backgrounds are handed, in that order, to
 * GuideViewPagerAdapter as the pager's pages.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.GuideViewPagerAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<ImageView> imgList;
    private GuideViewPagerAdapter guideViewPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty treats null and "" alike, so either shows the guide.
        if (!TextUtils.isEmpty(LoginProxy.getInstance().getIsFirstLogin())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        viewPager = findViewById(R.id.viewPager);
        imgList = new ArrayList<>();
        ImageView splash1Iv = new ImageView(this);
        splash1Iv.setBackgroundResource(R.mipmap.splash1);
        ImageView splash2Iv = new ImageView(this);
        splash2Iv.setBackgroundResource(R.mipmap.splash2);
        ImageView splash3Iv = new ImageView(this);
        splash3Iv.setBackgroundResource(R.mipmap.splash3);
        imgList.add(splash1Iv);
        imgList.add(splash2Iv);
        imgList.add(splash3Iv);
        guideViewPagerAdapter = new GuideViewPagerAdapter(this, imgList);
        viewPager.setAdapter(guideViewPagerAdapter);
    }
}
