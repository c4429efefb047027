/*
 * Lists courses for selection, each row showing name, level, enrolment against capacity, grades,
 * fee, first class time and a status button whose label and background color follow the order
 * status. Rows are bound from the caller's list kept by reference and are recycled, so several
 * text fields are emptied when their value is absent.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.ChooseCourseModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：社区adapter
 */
public class CommunityAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * then reports no rows.
     */
    private List<ChooseCourseModel> list = new ArrayList<>();
    private Context context;

    public CommunityAdapter(Context context, List<ChooseCourseModel> chooseCourseModels) {
        this.context = context;
        this.list = chooseCourseModels;
    }

    private int[] drables = new int[]{R.mipmap.defaule_icon, R.mipmap.defaule_icon, R.mipmap.defaule_icon,
            R.mipmap.defaule_icon, R.mipmap.defaule_icon};

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ChooseCourseModel getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a fresh row is inflated; recycled ones are rebound in place.
            convertView = View.inflate(context, R.layout.item_community_listview, null);
        }
        // Non-null here, since a null list gives getCount zero and no row is bound.
        ChooseCourseModel model = getItem(position);
        TextView courseTv = AdapterUtils.getHolderItem(convertView, R.id.course_tv);
        TextView levelTv = AdapterUtils.getHolderItem(convertView, R.id.level_tv);
        TextView personNumTv = AdapterUtils.getHolderItem(convertView, R.id.person_num_tv);
        TextView gradeTv = AdapterUtils.getHolderItem(convertView, R.id.grade_tv);
        TextView priceTv = AdapterUtils.getHolderItem(convertView, R.id.price_tv);
        TextView timeTv = AdapterUtils.getHolderItem(convertView, R.id.time_tv);
        /*课程状态*/
        TextView choose_course = AdapterUtils.getHolderItem(convertView, R.id.choose_course);
        // Status 1 or 2 shows 已选 on grey; any other status shows 选课 on pink.
        if (model.getOrderStatus()==1||model.getOrderStatus()==2){
            choose_course.setText("已选");
            // The layout background must be a GradientDrawable, or this cast throws
            // ClassCastException. Both branches set a color because recycled rows would otherwise
            // keep the previous one; mutate() keeps the color to this row's own background.
            GradientDrawable background = (GradientDrawable) choose_course.getBackground().mutate();
            background.setColor(ContextCompat.getColor(context,R.color.regist_text_grey));
        }else{
            GradientDrawable background = (GradientDrawable) choose_course.getBackground().mutate();
            background.setColor(ContextCompat.getColor(context,R.color.order_status_pink));
            choose_course.setText("选课");
        }
        // Absent name, level and grades are emptied so a recycled row keeps none of the previous
        // course's values.
        if (!TextUtils.isEmpty(model.getName())) courseTv.setText(model.getName());
        else courseTv.setText("");
        if (!TextUtils.isEmpty(model.getLevel())) levelTv.setText(model.getLevel());
        else levelTv.setText("");
        if (!TextUtils.isEmpty(model.getHaveCount() + "") && !TextUtils.isEmpty(model.getPeopleNumber() + "")) {
            // Enrolled count over capacity with the 人 suffix, e.g. 3 and 20 give "3/20人".
            personNumTv.setText(model.getHaveCount() + "/" + model.getPeopleNumber() + "人");
        }
        // The fee is prefixed with the fullwidth yen sign, e.g. 150 gives "￥150".
        if (!TextUtils.isEmpty(model.getTotleFee()+"")) priceTv.setText("￥"+model.getTotleFee());
        if (!TextUtils.isEmpty(model.getGrades())) gradeTv.setText(model.getGrades());
        else gradeTv.setText("");
        // An empty first class time empties the view, so a recycled row keeps no earlier time.
        if (!TextUtils.isEmpty(model.getFirstClassTime())){
            timeTv.setText(model.getFirstClassTime());
        } else {
            timeTv.setText("");
        }
        return convertView;
    }
}
