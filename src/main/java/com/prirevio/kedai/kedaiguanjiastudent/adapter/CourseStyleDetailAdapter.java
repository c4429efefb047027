/*
 * Binds a list of image path strings to grid cells, loading each one into an image view.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 图片宫格：课堂风采、证书与考级图片。
 */
public class CourseStyleDetailAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public CourseStyleDetailAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_style_detail, parent, false);
        }
        ImageView picIv = AdapterUtils.getHolderItem(convertView, R.id.item_course_style_detail_iv);
        // Each string goes through StringUtils.buildImageUrl before loading. fit waits for the
        // cell's measured size, centerCrop fills it, and the default picture shows both while
        // loading and when a load fails.
        Picasso.with(context).load(StringUtils.buildImageUrl(getItem(position))).fit().centerCrop()
                .error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(picIv);
        return convertView;
    }
}
