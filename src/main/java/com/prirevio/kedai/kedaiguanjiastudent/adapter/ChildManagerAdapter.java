/*
 * Shows a full profile per child, from name and school to grade, class, number, nation and birth
 * date, with a sex label and avatar, binding each row from the caller's list kept by reference.
 * Every text field is written on each bind, and the birth date arrives as a string of epoch
 * milliseconds that is formatted to a calendar date. It inflates the same card layout as
 * CardPagerAdapter but, unlike it, empties absent fields because its rows are recycled.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.widget.RoundImageview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述：孩子管理adapter
 */
public class ChildManagerAdapter extends BaseAdapter {
    private Context context;
    private List<VerificationFindChildModel> childModelList;

    public ChildManagerAdapter(Context context, List<VerificationFindChildModel> childModelList) {
        this.context = context;
        this.childModelList = childModelList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return childModelList == null ? 0 : childModelList.size();
    }

    @Override
    public VerificationFindChildModel getItem(int position) {
        return childModelList == null ? null : childModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A fresh row inflates item_child_manager; recycled rows are rebound in place, which
            // is why every text field below is overwritten.
            convertView = View.inflate(context, R.layout.item_child_manager, null);
        }
        VerificationFindChildModel model = getItem(position);
        TextView nameTv = AdapterUtils.getHolderItem(convertView,R.id.name_tv);
        TextView schoolTv = AdapterUtils.getHolderItem(convertView,R.id.school_tv);
        TextView sexTv = AdapterUtils.getHolderItem(convertView,R.id.sex_tv);
        TextView grideTv = AdapterUtils.getHolderItem(convertView,R.id.gride_tv);
        TextView classTv = AdapterUtils.getHolderItem(convertView,R.id.class_tv);
        TextView numberTv = AdapterUtils.getHolderItem(convertView,R.id.number_tv);
        TextView ageTv = AdapterUtils.getHolderItem(convertView,R.id.age_tv);
        TextView nationTv = AdapterUtils.getHolderItem(convertView,R.id.nation_tv);
        RoundImageview iv = AdapterUtils.getHolderItem(convertView,R.id.iv_userhead);
        // An empty field empties its view, so a recycled row keeps none of the previous child's
        // values.
        if (!TextUtils.isEmpty(model.getName())) {
            nameTv.setText(model.getName());
        } else {
            nameTv.setText("");
        }
        if (!TextUtils.isEmpty(model.getSchoolName())) {
            schoolTv.setText(model.getSchoolName());
        } else {
            schoolTv.setText("");
        }
        // Sex 1 gives 男 with the boy avatar, 2 gives 女 with the girl avatar; any other value shows
        // 未设置 and sets no avatar.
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
        } else {
            grideTv.setText("");
        }
        if (!TextUtils.isEmpty(model.getClazzName())) {
            classTv.setText(model.getClazzName());
        } else {
            classTv.setText("");
        }
        if (!TextUtils.isEmpty(model.getNumber())) {
            numberTv.setText(model.getNumber());
        } else {
            numberTv.setText("");
        }
        if (!TextUtils.isEmpty(model.getNationName())) {
            nationTv.setText(model.getNationName());
        } else {
            nationTv.setText("");
        }
        // The birthday must be digits of epoch milliseconds or Long.valueOf throws
        // NumberFormatException; e.g. "86400000" is one day after the epoch, shown as 1970-01-02
        // in a UTC time zone.
        if (!TextUtils.isEmpty(model.getBirthday())) {
            // A new formatter per bind uses the device's default locale and time zone, so the date
            // shown can differ from one zone to another.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            ageTv.setText(sdf.format(new Date(Long.valueOf(model.getBirthday()))));
        } else {
            ageTv.setText("");
        }
        return convertView;
    }
}
