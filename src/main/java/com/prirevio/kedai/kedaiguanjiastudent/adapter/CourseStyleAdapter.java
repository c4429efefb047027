/*
 * Feeds a list of CourseStyleModel items to an AdapterView, inflating item_course_style rows and
 * filling each with a Picasso-loaded icon and the course name. getCount and getItem treat a null
 * list as empty. getView reuses the recycled row when one is passed in.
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
import com.prirevio.kedai.kedaiguanjiastudent.model.CourseStyleModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiastudent.widget.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CourseStyleAdapter extends BaseAdapter {
    private Context context;
    private List<CourseStyleModel> list;
    private int[] datas = {1, 1, 1, 1, 1};
    private RoundTransform roundTransform;

    /**
     * The list is kept by reference, so changes made to it later by the owner appear once the
     * owner calls notifyDataSetChanged.
     */
    public CourseStyleAdapter(Context context, List<CourseStyleModel> list) {
        this.context = context;
        this.list = list;
        roundTransform = new RoundTransform(40);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CourseStyleModel getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled row is supplied; a reused row keeps its old
        // contents until the lines below overwrite them.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_course_style, null);
        }

        CourseStyleModel model = getItem(position);
        ImageView icon = AdapterUtils.getHolderItem(convertView, R.id.item_course_style_iv);
        TextView course = AdapterUtils.getHolderItem(convertView, R.id.course_name_tv);
        // An empty or null logo skips URL building and loads the default image directly. Both
        // branches set placeholder and error so a recycled row always gets a new image request.
        if (!TextUtils.isEmpty(model.getLogo())){
            Picasso.with(context).load(StringUtils.buildImageUrl(model.getLogo())).error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(icon);
        }else {
            Picasso.with(context).load(R.mipmap.default_iv).error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(icon);
        }
        course.setText(model.getName());

        return convertView;
    }
}
