/*
 * Binds MyCollectionModel entries to item_my_collection rows listing saved courses: logo, course
 * name, introduction, price, a shortened institution name, creation date and a category label.
 * Most text fields fall back to an empty string when missing, so a recycled row does not keep an
 * earlier item's text. getCount treats a null list as empty.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.MyCollectionModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private Context context;
    private List<MyCollectionModel> list;
    private int[] datas = {1, 1, 1, 1, 1};

    public MyCollectionAdapter(Context context, List<MyCollectionModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MyCollectionModel getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_collection, null);
        }

        MyCollectionModel model = list.get(position);


        ImageView icon = AdapterUtils.getHolderItem(convertView, R.id.icon_iv);
        TextView nameTv = AdapterUtils.getHolderItem(convertView, R.id.name_tv);
        TextView contentTv = AdapterUtils.getHolderItem(convertView, R.id.content_tv);
        TextView priceTv = AdapterUtils.getHolderItem(convertView, R.id.price_tv);
        TextView schoolTv = AdapterUtils.getHolderItem(convertView, R.id.school_tv);
        TextView titleTv = AdapterUtils.getHolderItem(convertView, R.id.title_tv);
        TextView timeTv = AdapterUtils.getHolderItem(convertView, R.id.time_tv);
        // A name longer than 8 characters is cut to its first 7 characters plus "...": a
        // 10-character name shows 7 characters and "...". An 8-character name shows in full.
        if (!TextUtils.isEmpty(model.getBisName())) {
            if (model.getBisName().length() > 8) {
                schoolTv.setText(model.getBisName().substring(0, 7) + "...");
            } else {
                schoolTv.setText(model.getBisName());
            }
        } else {
            schoolTv.setText("");
        }
        // The creation date is shown as received, without an empty check.
        timeTv.setText(model.getCreateDate());
        // The price text is shown as-is, with no currency sign added.
        if (!TextUtils.isEmpty(model.getTotleFee())) {
            priceTv.setText(model.getTotleFee());
        } else {
            priceTv.setText("");
        }
        if (!TextUtils.isEmpty(model.getName())) {
            nameTv.setText(model.getName());
        } else {
            nameTv.setText("");
        }
        if (!TextUtils.isEmpty(model.getIntroduction())) {
            contentTv.setText(model.getIntroduction());
        } else {
            contentTv.setText("");
        }
        // Course type 2 or 3 sets a label; any other value clears the label.
        if (model.getCourseType() == 2) {
            titleTv.setText("社会实践");
        } else if (model.getCourseType() == 3) {
            titleTv.setText("学习培训");
        } else {
            titleTv.setText("");
        }
        // Type is checked after course type, so a type of "1", "2" or "3" overrides the
        // course-type label, and any other type leaves it in place. getType must be non-null,
        // because equals is called on it.
        if (model.getType().equals("1")) {
            titleTv.setText("社团课");
        } else if (model.getType().equals("2")) {
            titleTv.setText("拓展课");
        } else if (model.getType().equals("3")) {
            titleTv.setText("安心班");
        }

        // Unlike CourseStyleAdapter there is no empty-logo branch: whatever buildImageUrl returns
        // is loaded, with default_iv as both placeholder and error image.
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getLogo())).error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(icon);

        return convertView;
    }
}
