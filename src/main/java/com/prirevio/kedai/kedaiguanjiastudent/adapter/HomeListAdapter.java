/*
 * Binds HomeMechanismModel entries to item_home_mechanism rows for an institution: logo, name,
 * introduction, a certification badge, a fixed full rating, and up to two of its courses. Each of
 * the first two courses fills a price-and-name slot. Clicking a slot opens
 * StudyTrainingCourseDetailActivity with that course's id and template type. getView hides both
 * slots and their divider lines, then shows only the ones backed by a course, so a recycled row
 * keeps no stale entries. A null list counts as empty.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.HomeFragmentCourseModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.HomeMechanismModel;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingCourseDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

    private Context context;
    private List<HomeMechanismModel> list;
    private int[] datas = {1, 1, 1, 1};

    public HomeListAdapter(Context context, List<HomeMechanismModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public HomeMechanismModel getItem(int position) {
        return list == null ? null : list.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_mechanism, null);
        }
        HomeMechanismModel model = getItem(position);
        RatingBar ratingBar = AdapterUtils.getHolderItem(convertView, R.id.rating_bar);
        // The rating is always set to 5 for every row, whatever the model holds.
        ratingBar.setRating(5.0f);
        ImageView icon = AdapterUtils.getHolderItem(convertView, R.id.icon_iv);
        TextView title = AdapterUtils.getHolderItem(convertView, R.id.title_tv);
        TextView content = AdapterUtils.getHolderItem(convertView, R.id.content_tv);
        TextView famousOrgTv = AdapterUtils.getHolderItem(convertView, R.id.famousOrg_tv);
        TextView price1 = AdapterUtils.getHolderItem(convertView, R.id.price_tv1);
        TextView course1 = AdapterUtils.getHolderItem(convertView, R.id.course_tv1);
        TextView price2 = AdapterUtils.getHolderItem(convertView, R.id.price_tv2);
        TextView course2 = AdapterUtils.getHolderItem(convertView, R.id.course_tv2);
        LinearLayout linearLayout1 = AdapterUtils.getHolderItem(convertView, R.id.item_home_list_ll1);
        LinearLayout linearLayout2 = AdapterUtils.getHolderItem(convertView, R.id.item_home_list_ll2);
        View line1 = AdapterUtils.getHolderItem(convertView, R.id.line_1);
        View line2 = AdapterUtils.getHolderItem(convertView, R.id.line_2);

        // courseList must be non-null, because size() is called on it below.
        List<HomeFragmentCourseModel> courseList = model.getCourseList();
        // Both slots and dividers are hidden first, since a recycled row may still show slots from
        // an item that had more courses.
        linearLayout1.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);

        // With one course only slot 1 shows. With two or more, slots 1 and 2 show, and the
        // remaining courses are not displayed.
        if (courseList.size() > 0) {
            final HomeFragmentCourseModel model1 = courseList.get(0);
            linearLayout1.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            // The price is the fee prefixed with a yuan sign, e.g. a fee of 120 shows "¥120".
            price1.setText("¥" + model1.getTotleFee());
            course1.setText(model1.getName());
            // A new listener is set on each bind and replaces the one left by the row's previous
            // item, so a click opens the course now shown. A slot left GONE keeps its old listener
            // but cannot be clicked. model1 is final so the anonymous class can capture it.
            linearLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StudyTrainingCourseDetailActivity.class);
                    // Passes the course id and template type as the extras courseId and
                    // courseType.
                    intent.putExtra("courseId", model1.getId());
                    intent.putExtra("courseType", model1.getTemplateType());
                    context.startActivity(intent);
                }
            });
            if (courseList.size() > 1) {
                final HomeFragmentCourseModel model2 = courseList.get(1);
                linearLayout2.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                price2.setText("¥" + model2.getTotleFee());
                course2.setText(model2.getName());
                linearLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StudyTrainingCourseDetailActivity.class);
                        intent.putExtra("courseId", model2.getId());
                        intent.putExtra("courseType", model2.getTemplateType());
                        context.startActivity(intent);
                    }
                });
            }

        }

        // For a non-certified institution the text is still set, but the view is GONE, so the
        // badge only ever shows on certified ones.
        if (model.isFamousOrg()) {
            famousOrgTv.setText("认证");
            famousOrgTv.setVisibility(View.VISIBLE);
        } else {
            famousOrgTv.setText("未认证");
            famousOrgTv.setVisibility(View.GONE);
        }
        title.setText(model.getName());
        content.setText(model.getIntroduction());
        String logo = model.getLogo();
        // buildImageUrl_list turns the stored logo into the URL. fit() sizes the decoded image to
        // the ImageView, which makes Picasso wait until the view has been measured.
        Picasso.with(context).load(StringUtils.buildImageUrl_list(logo)).fit().error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(icon);

        return convertView;
    }
}
