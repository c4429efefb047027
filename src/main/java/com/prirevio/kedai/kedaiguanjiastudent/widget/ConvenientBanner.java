/*
 * Builds a RelativeLayout holding a full-size ViewPager and a row of dot indicators at the bottom.
 * setPages installs an adapter that asks the creator for a Holder for each page and binds the
 * string at that position; page changes redraw the dots through updateIndicator. startTurning
 * posts a repeating task on the handler that advances one page per interval and wraps to the first
 * page; stopTurning removes it. Setters return this so calls can be chained. setPageIndicator and
 * setPages may come in either order, because the dot ids are stored and reapplied.
 */
package com.prirevio.kedai.kedaiguanjiastudent.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示每张图（由 CBViewHolderCreator 生成的 Holder 绘制），底部圆点指示器，定时自动翻页，点击回调位置。
 */
public class ConvenientBanner extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Starts as an empty list, so calling setPageIndicator before setPages builds no dots instead
     * of failing.
     */
    private List<String> datas = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<String>> creator;
    private int[] indicatorIds;
    private OnItemClickListener onItemClickListener;
    private long turningTime;
    private boolean turning;
    private Handler handler = new Handler();

    private Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // The flag ends the loop even if a run was already taken off the queue.
            if (turning) {
                if (datas.size() > 1) {
                    // The modulo wraps from the last page to the first: with 3 images, page 2 goes
                    // to 0.
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
                }
                // Reposts itself, so one startTurning keeps the loop going until stopTurning.
                handler.postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Default place is bottom center, 10 dp above the edge; setPageIndicatorAlign can replace
        // the horizontal rule.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<String>> creator, List<String> datas) {
        this.creator = creator;
        this.datas = datas;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the field, so the count follows whatever list the latest setPages stored.
                return ConvenientBanner.this.datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<String> holder = ConvenientBanner.this.creator.createHolder();
                View view = holder.createView(getContext());
                // UpdateUI gets the position and that page's string.
                holder.UpdateUI(getContext(), position, ConvenientBanner.this.datas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Reports the adapter position, which equals the index in the data
                            // list.
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view keeps the container in step with the pages ViewPager still
                // holds.
                container.removeView((View) object);
            }
        });
        if (indicatorIds != null) {
            // Rebuilds the dots for the new list size if ids were set earlier.
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /**
     * @param ids [0] 未选中圆点，[1] 选中圆点
     */
    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        // Clears the old dots so their count always equals datas.size() at this call.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(5), 0, dp(5), 0);
            indicatorLayout.addView(dot);
        }
        // Marks the current page right away instead of waiting for the next page change.
        updateIndicator(viewPager.getCurrentItem());
        return this;
    }

    private void updateIndicator(int position) {
        if (indicatorIds == null) {
            return;
        }
        // Dot i shows ids[1] when it is the selected page and ids[0] otherwise.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        // addRule with 0 removes a rule; setting all three leaves exactly one of them active.
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorLayout.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner startTurning(long time) {
        // Clears any pending task first, so repeated calls never queue two.
        stopTurning();
        turning = true;
        turningTime = time;
        // The first turn comes after one full interval, not at once.
        handler.postDelayed(turnTask, time);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
