/*
 * Listens to a ViewPager's scrolling and shifts card elevation, and optionally scale, from the
 * card being left to the card being entered, in proportion to the scroll offset. The constructor
 * registers it as a page change listener. Cards and the base elevation come from the CardAdapter.
 * transformPage and the other listener callbacks do nothing.
 */
package com.prirevio.kedai.kedaiguanjiastudent.widget;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.prirevio.kedai.kedaiguanjiastudent.adapter.CardAdapter;

/**
 * 卡片翻页效果：滑动时当前卡片的阴影（和可选的放大）渐变到下一张。
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    /**
     * The selected card grows by up to 10 percent.
     */
    private static final float SCALE = 0.1f;
    private ViewPager mViewPager;
    private CardAdapter mAdapter;
    /**
     * Comparing with the previous offset tells the scroll direction.
     */
    private float mLastOffset;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        // Animates only when the setting changes and the current item is a valid index.
        if (mScalingEnabled != enable && mViewPager.getCurrentItem() < mAdapter.getCount()) {
            CardView current = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
            if (current != null) {
                float scale = enable ? 1 + SCALE : 1;
                current.animate().scaleX(scale).scaleY(scale);
            }
        }
        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int current;
        int next;
        float offset;
        // A falling offset means the user is dragging back toward position, so the card at
        // position + 1 is the one being left.
        if (mLastOffset > positionOffset) {
            current = position + 1;
            next = position;
            offset = 1 - positionOffset;
        } else {
            current = position;
            next = position + 1;
            // Dragging forward at offset 0.3 gives the current card weight 0.7 and the next card
            // 0.3.
            offset = positionOffset;
        }
        mLastOffset = positionOffset;
        // On the last page there is no next card, so nothing changes.
        if (current > mAdapter.getCount() - 1 || next > mAdapter.getCount() - 1) {
            return;
        }
        setCard(mAdapter.getCardViewAt(current), 1 - offset);
        setCard(mAdapter.getCardViewAt(next), offset);
    }

    private void setCard(CardView card, float weight) {
        if (card == null) {
            return;
        }
        if (mScalingEnabled) {
            card.setScaleX(1 + SCALE * weight);
            card.setScaleY(1 + SCALE * weight);
        }
        float base = mAdapter.getBaseElevation();
        // Weight 0 gives the base elevation and weight 1 gives base times MAX_ELEVATION_FACTOR.
        card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * weight);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
