/*
 * Pages through a fixed list of guide images, using each ImageView itself as the page object. A
 * click on the last page marks the guide as seen and opens the main screen.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;

import java.util.List;

/**
 * 引导页：点最后一页记下已看过引导，进入首页。
 */
public class GuideViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageView> list;

    public GuideViewPagerAdapter(Context context, List<ImageView> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same ImageView instance is added every time its page is created, so destroyItem must
        // remove it before it can be added again.
        ImageView imageView = list.get(position);
        // Only the last image gets a click handler; taps on earlier pages do nothing.
        if (position == list.size() - 1) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores "1" through LoginProxy before starting MainActivity; the context is
                    // finished only when it is an Activity, which takes the guide off the back
                    // stack.
                    LoginProxy.getInstance().setIsFirstLogin("1");
                    context.startActivity(new Intent(context, MainActivity.class));
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
