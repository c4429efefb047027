/*
 * Binds HomeFragmentCourseModel courses into ListView rows for a training organization's course
 * list. Each row gets the course name, fee, an organization name cut to fit and a Picasso-loaded
 * logo. Rows are recycled and fully rebound from the item at their position, with no click
 * handling.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.HomeFragmentCourseModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StudyTrainingMechanismCourrseAdapter extends BaseAdapter {

    private List<HomeFragmentCourseModel> list;
    private int[] datas = new int[]{1, 1, 1,};
    private Context context;

    public StudyTrainingMechanismCourrseAdapter(Context context, List<HomeFragmentCourseModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so getView is never reached for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public HomeFragmentCourseModel getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView supplies no recycled view. A reused row keeps
        // its layout and gets fresh values below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_study_training_mechanism_course_list, null);
        }
        HomeFragmentCourseModel model = getItem(position);
        ImageView iv = AdapterUtils.getHolderItem(convertView, R.id.item_home_list_iv);
        TextView contentTv = AdapterUtils.getHolderItem(convertView, R.id.content_tv);
        TextView priceTv = AdapterUtils.getHolderItem(convertView, R.id.price_tv);
        TextView schoolTv = AdapterUtils.getHolderItem(convertView, R.id.school_tv);

        contentTv.setText(model.getName());
        // The fee is turned into text by concatenation and shown without a currency sign.
        priceTv.setText("" + model.getTotleFee());
        String schoolString = model.getOrganizationName();
        // Longer than 10 characters means 9 characters plus "...": "ABCDEFGHIJKL" shows as
        // "ABCDEFGHI...". A null name throws NullPointerException.
        if (schoolString.length() > 10) {
            schoolTv.setText(schoolString.substring(0, 9) + "...");
        } else {
            schoolTv.setText(model.getOrganizationName());
        }
        // Picasso loads the logo URL from StringUtils.buildImageUrl into the reused ImageView,
        // falling back to default_iv on error.
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getLogo())).error(R.mipmap.default_iv).into(iv);
        return convertView;
    }
}
