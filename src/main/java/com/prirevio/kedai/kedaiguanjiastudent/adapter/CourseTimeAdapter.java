/*
 * Binds a list of time-slot strings to rows with one text each; subclasses reuse it unchanged.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;

import java.util.List;

/**
 * 课程上课时间列表，每行一个时间段文字。
 */
public class CourseTimeAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public CourseTimeAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving no rows.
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
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = View.inflate(context, R.layout.item_course_time, null);
        }
        TextView timeTv = AdapterUtils.getHolderItem(convertView, R.id.item_course_time_tv);
        // Set on every bind so that recycled rows show the current slot.
        timeTv.setText(getItem(position));
        return convertView;
    }
}
