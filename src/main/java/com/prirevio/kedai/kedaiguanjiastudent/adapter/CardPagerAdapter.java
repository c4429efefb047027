/*
 * Backs a ViewPager of child profile cards with a list of models and a parallel list of CardView
 * slots, where a slot holds a card only while the pager has that page instantiated.
 * instantiateItem inflates a card, fills it from the model and records it in its slot, and
 * destroyItem empties the slot, so getCardViewAt yields null for pages that are not live.
 * addCardItem and clear change only the lists; the pager sees the change after
 * notifyDataSetChanged.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.widget.RoundImageview;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Same length as mData at all times; entries are null until their page is instantiated.
     */
    private List<CardView> mViews;
    private List<VerificationFindChildModel> mData;

    /**
     * Zero until the first card is instantiated, and stays zero while cards report zero elevation.
     */
    private float mBaseElevation;

    public CardPagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void addCardItem(VerificationFindChildModel item) {
        // A null slot keeps mViews aligned with mData, so set(position, ...) in instantiateItem
        // hits an existing index.
        mViews.add(null);
        mData.add(item);
    }

    public void clear() {
        mViews.clear();
        mData.clear();
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so the view is added explicitly below, while the container still
        // supplies its layout params.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_child_manager, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // The base is read once, from the first card that reports a nonzero elevation.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Maximum elevation is MAX_ELEVATION_FACTOR times the base, e.g. a base of 2 gives 16, so
        // the card reserves shadow space for raising it up to that height.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The emptied slot makes getCardViewAt return null for this page until it is instantiated
        // again.
        mViews.set(position, null);
    }

    /**
     * Each card is freshly inflated, so a field left unset here keeps the layout's default text.
     */
    private void bind(VerificationFindChildModel model, View convertView) {
        TextView nameTv = AdapterUtils.getHolderItem(convertView,R.id.name_tv);
        TextView schoolTv = AdapterUtils.getHolderItem(convertView,R.id.school_tv);
        TextView sexTv = AdapterUtils.getHolderItem(convertView,R.id.sex_tv);
        TextView grideTv = AdapterUtils.getHolderItem(convertView,R.id.gride_tv);
        TextView classTv = AdapterUtils.getHolderItem(convertView,R.id.class_tv);
        TextView numberTv = AdapterUtils.getHolderItem(convertView,R.id.number_tv);
        TextView ageTv = AdapterUtils.getHolderItem(convertView,R.id.age_tv);
        TextView nationTv = AdapterUtils.getHolderItem(convertView,R.id.nation_tv);
        RoundImageview iv = AdapterUtils.getHolderItem(convertView,R.id.iv_userhead);
        if (!TextUtils.isEmpty(model.getName())) {
            nameTv.setText(model.getName());
        }
        if (!TextUtils.isEmpty(model.getSchoolName())) {
            schoolTv.setText(model.getSchoolName());
        }
        // Sex 1 and 2 pick both label and avatar; any other value shows 未设置 with the layout's
        // default avatar.
        if (model.getSex() == 1) {
            sexTv.setText("男");
            iv.setImageResource(R.mipmap.boy_icon);
        } else if (model.getSex() == 2) {
            sexTv.setText("女");
            iv.setImageResource(R.mipmap.girl_icon);
        } else {
            sexTv.setText("未设置");
        }
        if (!TextUtils.isEmpty(model.getGradeName())) {
            grideTv.setText(model.getGradeName());
        }
        if (!TextUtils.isEmpty(model.getClazzName())) {
            classTv.setText(model.getClazzName());
        }
        if (!TextUtils.isEmpty(model.getNumber())) {
            numberTv.setText(model.getNumber());
        }
        if (!TextUtils.isEmpty(model.getNationName())) {
            nationTv.setText(model.getNationName());
        }
        if (!TextUtils.isEmpty(model.getBirthday())) {
            ageTv.setText(model.getBirthday());
        }

    }
}
