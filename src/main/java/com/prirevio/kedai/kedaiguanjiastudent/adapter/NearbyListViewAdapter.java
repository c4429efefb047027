/*
 * Fills the rows of a list of nearby entries from a list of NearByModel. Every row comes from one
 * layout that holds five alternative sections. The adapter-wide type field, changed through
 * setType, picks the one section that every row shows. getView hides the other four and hands the
 * row to the matching initDataType method. Each of those looks its views up through
 * AdapterUtils.getHolderItem, resets what an earlier row may have left, loads an image with
 * Picasso and sets text. Section 1 lists up to five courses, each opening the course detail
 * screen, and section 3 colours its subject tags through setCourseBg.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.HomeFragmentCourseModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearByModel;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.StudyTrainingCourseDetailActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiastudent.widget.RoundImageview;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NearbyListViewAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to give Picasso its context and to start the course detail activity
     * from clicks in section 1.
     */
    private Context context;
    private int[] datas = {1, 1, 1, 1, 1, 1, 1, 11};
    private List<NearByModel> list;
    /**
     * Selects the section, from 1 to 5, that every row shows; it starts at 1. For any other value
     * getView neither changes section visibility nor binds data, so a row keeps whatever the
     * recycled view held.
     */
    private int type = 1;

    /**
     * The list is stored by reference, so getCount and getItem read the caller's list directly;
     * entries the caller changes show once notifyDataSetChanged runs.
     */
    public NearbyListViewAdapter(Context context, List<NearByModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public NearByModel getItem(int position) {
        // The position must lie within 0 to size minus one; List.get throws for anything else.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow row order and not the entries.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered. Otherwise the old view is
        // reused, which is why each init method overwrites visibility and text instead of relying
        // on layout defaults.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_home_list1, null);

        }

        final NearByModel model = getItem(position);

        final LinearLayout type1 = AdapterUtils.getHolderItem(convertView, R.id.type1_ll);
        final LinearLayout type2 = AdapterUtils.getHolderItem(convertView, R.id.type2_ll);
        final LinearLayout type3 = AdapterUtils.getHolderItem(convertView, R.id.type3_ll);
        final LinearLayout type4 = AdapterUtils.getHolderItem(convertView, R.id.type4_ll);
        final LinearLayout type5 = AdapterUtils.getHolderItem(convertView, R.id.type5_ll);

        // 只显示当前类型的布局
        if (type == 1) {
            // Each branch sets all five sections because a recycled row may have been bound while
            // another type was active.
            type1.setVisibility(View.VISIBLE);
            type2.setVisibility(View.GONE);
            type3.setVisibility(View.GONE);
            type4.setVisibility(View.GONE);
            type5.setVisibility(View.GONE);
            initDataType1(position, convertView, model);
        } else if (type == 2) {
            type2.setVisibility(View.VISIBLE);
            type1.setVisibility(View.GONE);
            type3.setVisibility(View.GONE);
            type4.setVisibility(View.GONE);
            type5.setVisibility(View.GONE);
            initDataType2(position, convertView, model);
        } else if (type == 3) {
            type3.setVisibility(View.VISIBLE);
            type1.setVisibility(View.GONE);
            type2.setVisibility(View.GONE);
            type4.setVisibility(View.GONE);
            type5.setVisibility(View.GONE);
            initDataType3(position, convertView, model);
        } else if (type == 4) {
            type4.setVisibility(View.VISIBLE);
            type1.setVisibility(View.GONE);
            type2.setVisibility(View.GONE);
            type3.setVisibility(View.GONE);
            type5.setVisibility(View.GONE);
            initDataType4(position, convertView, model);
        } else if (type == 5) {
            type5.setVisibility(View.VISIBLE);
            type1.setVisibility(View.GONE);
            type2.setVisibility(View.GONE);
            type3.setVisibility(View.GONE);
            type4.setVisibility(View.GONE);
            initDataType5(position, convertView, model);
        }

        return convertView;
    }

    /**
     * 初始化 类型5
     */
    private void initDataType5(int position, View convertView, NearByModel model) {
        // Section 5 shows the image built from the model's name, the cert name, introduction,
        // total fee, distance and level name.
        ImageView icon = AdapterUtils.getHolderItem(convertView, R.id.type5_icon);
        TextView title = AdapterUtils.getHolderItem(convertView, R.id.type5_title);
        TextView content = AdapterUtils.getHolderItem(convertView, R.id.type5_content);
        TextView price = AdapterUtils.getHolderItem(convertView, R.id.type5_price);
        TextView distance = AdapterUtils.getHolderItem(convertView, R.id.type5_distance);
        TextView levelName = AdapterUtils.getHolderItem(convertView, R.id.type5_level_name);

        // fit() waits until the ImageView has been measured and then scales to it. The default
        // image shows while loading and again if the load fails.
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getName())).fit().error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(icon);
        title.setText(model.getCertName());
        content.setText(model.getIntroduction());
        // Price and distance are plain concatenations, for example a total fee of 120 becomes
        // "¥120" and a distance of "2.5" becomes "距离2.5KM".
        price.setText("¥" + model.getTotleFee());
        distance.setText("距离" + model.getDistance() + "KM");
        levelName.setText(model.getLevelName());
    }

    /**
     * 初始化 类型4
     */
    private void initDataType4(int position, View convertView, NearByModel model) {
        // Section 4 matches section 5 except that the title comes from the match name and there is
        // no level name.
        ImageView icon = AdapterUtils.getHolderItem(convertView, R.id.type4_icon);
        TextView title = AdapterUtils.getHolderItem(convertView, R.id.type4_title);
        TextView content = AdapterUtils.getHolderItem(convertView, R.id.type4_content);
        TextView price = AdapterUtils.getHolderItem(convertView, R.id.type4_price);
        TextView distance = AdapterUtils.getHolderItem(convertView, R.id.type4_distance);
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getName())).fit().error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(icon);
        title.setText(model.getMatchName());
        content.setText(model.getIntroduction());
        price.setText("¥" + model.getTotleFee());
        distance.setText("距离" + model.getDistance() + "KM");
    }

    /**
     * 初始化 类型3
     */
    private void initDataType3(int position, View convertView, NearByModel model) {
        // Section 3 is a teacher card. Its image falls back to the user default icon on error, and
        // no placeholder is set here.
        RoundImageview icon = AdapterUtils.getHolderItem(convertView, R.id.type3_iocn);
        TextView distance = AdapterUtils.getHolderItem(convertView, R.id.type3_distance);
        TextView name = AdapterUtils.getHolderItem(convertView, R.id.type3_name);
        ImageView sexIv = AdapterUtils.getHolderItem(convertView, R.id.type3_sex);
        TextView teachAge = AdapterUtils.getHolderItem(convertView, R.id.type3_teachAge);
        TextView content = AdapterUtils.getHolderItem(convertView, R.id.type3_content);
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getName())).fit().error(R.mipmap.user_default_icon).into(icon);
        LinearLayout courseLL = AdapterUtils.getHolderItem(convertView, R.id.course_LL);
        // Unlike sections 1 and 2, this distance has no "距离" prefix and no substitution for "0.0",
        // so "3.2" shows as "3.2KM".
        distance.setText(model.getDistance() + "KM");
        name.setText(model.getTeacherName());
        // Sex 1 shows the male icon and 2 the female icon. Any other value makes the icon
        // INVISIBLE, which keeps its space so the name and age do not shift.
        if (model.getSex() == 1) {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setBackgroundResource(R.mipmap.sex_man);
        } else if (model.getSex() == 2) {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setBackgroundResource(R.mipmap.sex_woman);
        } else {
            sexIv.setVisibility(View.INVISIBLE);
        }
        // The teaching age is followed by "年", for example 5 becomes "5年".
        teachAge.setText(model.getTeachAge() + "年");
        content.setText(model.getIntroduction());

        //先全部隐藏

        for (int i = 0; i < courseLL.getChildCount(); i++) {
            // Hiding every tag first clears tags left by a recycled row. INVISIBLE rather than
            // GONE keeps each slot's width. For example, two subjects and four children leave
            // children 2 and 3 hidden in place.
            courseLL.getChildAt(i).setVisibility(View.INVISIBLE);
        }


        //设置数据
        List<String> subjects = model.getSubjectName();
        // Requires a non-null subject list, and every child must be a TextView. Subjects beyond
        // courseLL's child count are not shown.
        for (int i = 0; i < subjects.size() && i < courseLL.getChildCount(); i++) {
            TextView course = (TextView) courseLL.getChildAt(i);
            course.setVisibility(View.VISIBLE);
            String subject = subjects.get(i);
            course.setText(subject);
            // Gives the tag a background colour by subject name, matching the text just set.
            setCourseBg(subject, course);
        }
    }

    /**
     * 初始化 类型2
     */
    private void initDataType2(int position, View convertView, NearByModel model) {
        // Section 2 shows the logo image, the name, introduction, first class time, distance, fee1
        // and base name.
        ImageView icon = AdapterUtils.getHolderItem(convertView, R.id.type2_icon);
        TextView nameTv = AdapterUtils.getHolderItem(convertView, R.id.type2_name_tv);
        TextView content = AdapterUtils.getHolderItem(convertView, R.id.type2_content);
        TextView time = AdapterUtils.getHolderItem(convertView, R.id.type2_time);
        TextView distance = AdapterUtils.getHolderItem(convertView, R.id.type2_distance);
        TextView price = AdapterUtils.getHolderItem(convertView, R.id.type2_price);
        TextView address = AdapterUtils.getHolderItem(convertView, R.id.type2_address);

        //logo
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getLogo())).fit().error(R.mipmap.default_iv).error(R.mipmap.default_iv).into(icon);
        // An empty value empties the TextView, so a recycled row keeps none of the previous row's
        // text.
        if (!TextUtils.isEmpty(model.getName())) {
            nameTv.setText(model.getName());
        } else {
            nameTv.setText("");
        }
        if (!TextUtils.isEmpty(model.getIntroduction())) {
            content.setText(model.getIntroduction());
        } else {
            content.setText("");
        }
        if (!TextUtils.isEmpty(model.getFirstClassTime())) {
            time.setText(model.getFirstClassTime());
        } else {
            time.setText("");
        }
        // A distance string of exactly "0.0" is shown as "距离1.0KM". The test compares strings, so
        // "0" or "0.00" show as given, and getDistance must not return null.
        if (model.getDistance().equals("0.0")) {
            distance.setText("距离" + "1.0" + "KM");
        } else {
            distance.setText("距离" + model.getDistance() + "KM");
        }

        // This section prices by fee1, whereas sections 1, 4 and 5 use the total fee.
        price.setText("¥" + model.getFee1());

        if (!TextUtils.isEmpty(model.getBaseName())) {
            address.setText(model.getBaseName());
        } else {
            address.setText("");
        }
    }

    /**
     * 初始化 类型1
     *
     * @param position
     * @param convertView
     * @param model
     */
    private void initDataType1(final int position, View convertView, NearByModel model) {
        // Section 1 is an organisation card with its courses. The rating is fixed at five stars
        // whatever the model holds.
        RatingBar ratingBar = AdapterUtils.getHolderItem(convertView, R.id.rating_bar);
        ratingBar.setRating(5);
        final RelativeLayout lookOtherRl = AdapterUtils.getHolderItem(convertView, R.id.look_other_rl);
        // The "see other courses" row starts visible and course rows 1 to 5 with their lines start
        // hidden, so a recycled row begins empty. The checks on courseList below then reveal only
        // what this entry has.
        lookOtherRl.setVisibility(View.VISIBLE);
        TextView distance = AdapterUtils.getHolderItem(convertView, R.id.type1_distance);
        // Same rule as section 2: "0.0" is shown as 1.0 km, and other strings are shown unchanged.
        if (model.getDistance().equals("0.0")) {
            distance.setText("距离" + "1.0" + "KM");
        } else {
            distance.setText("距离" + model.getDistance() + "KM");
        }
        final View line0 = AdapterUtils.getHolderItem(convertView, R.id.line_0);
        final LinearLayout ll1 = AdapterUtils.getHolderItem(convertView, R.id.item_home_list_ll1);
        ll1.setVisibility(View.GONE);
        final View line1 = AdapterUtils.getHolderItem(convertView, R.id.line_1);
        line1.setVisibility(View.GONE);
        final LinearLayout ll2 = AdapterUtils.getHolderItem(convertView, R.id.item_home_list_ll2);
        ll2.setVisibility(View.GONE);
        final View line2 = AdapterUtils.getHolderItem(convertView, R.id.line_2);
        line2.setVisibility(View.GONE);
        final LinearLayout ll3 = AdapterUtils.getHolderItem(convertView, R.id.item_home_list_ll3);
        final View line3 = AdapterUtils.getHolderItem(convertView, R.id.line_3);
        final LinearLayout ll4 = AdapterUtils.getHolderItem(convertView, R.id.item_home_list_ll4);
        final View line4 = AdapterUtils.getHolderItem(convertView, R.id.line_4);
        final LinearLayout ll5 = AdapterUtils.getHolderItem(convertView, R.id.item_home_list_ll5);

        ll3.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        ll5.setVisibility(View.GONE);

        ImageView icon = AdapterUtils.getHolderItem(convertView, R.id.type1_icon);
        // The logo, not the name, supplies the image URL for this section.
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getLogo())).fit().placeholder(R.mipmap.default_iv).error(R.mipmap.default_iv).into(icon);

        TextView famousOrg = AdapterUtils.getHolderItem(convertView, R.id.type1_famousOrg);

        TextView contentTv = AdapterUtils.getHolderItem(convertView, R.id.type1_content);
        TextView title = AdapterUtils.getHolderItem(convertView, R.id.type1_title_tv);
        if (!TextUtils.isEmpty(model.getName())) {
            title.setText(model.getName());
        } else {
            title.setText("");
        }
        if (!TextUtils.isEmpty(model.getIntroduction())) {
            contentTv.setText(model.getIntroduction());
        } else {
            contentTv.setText("");
        }

        final List<HomeFragmentCourseModel> courseList = model.getCourseList();
        // With no list or at most two courses, every course fits in rows 1 and 2, so the expand
        // row and line0 are hidden. With three or more, the expand row stays visible.
        if (courseList == null || courseList.size() <=2) {
            lookOtherRl.setVisibility(View.GONE);
            line0.setVisibility(View.GONE);
        }

        final TextView price1 = AdapterUtils.getHolderItem(convertView, R.id.type1_price1_tv);
        final TextView price2 = AdapterUtils.getHolderItem(convertView, R.id.type1_price2_tv);
        final TextView price3 = AdapterUtils.getHolderItem(convertView, R.id.type1_price3_tv);
        final TextView price4 = AdapterUtils.getHolderItem(convertView, R.id.type1_price4_tv);
        final TextView price5 = AdapterUtils.getHolderItem(convertView, R.id.type1_price5_tv);
        final TextView content1 = AdapterUtils.getHolderItem(convertView, R.id.type1_content1_tv);
        final TextView content2 = AdapterUtils.getHolderItem(convertView, R.id.type1_content2_tv);
        final TextView content3 = AdapterUtils.getHolderItem(convertView, R.id.type1_content3_tv);
        final TextView content4 = AdapterUtils.getHolderItem(convertView, R.id.type1_content4_tv);
        final TextView content5 = AdapterUtils.getHolderItem(convertView, R.id.type1_content5_tv);
        // The listeners capture the final courseList, so a click opens the course from the list
        // bound at that moment. The detail screen receives its id as "courseId" and its template
        // type as "courseType".
        if (courseList != null && courseList.size() > 0) {
            ll1.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            price1.setText("¥" + courseList.get(0).getTotleFee());
            content1.setText(courseList.get(0).getName());
            ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StudyTrainingCourseDetailActivity.class);
                    intent.putExtra("courseId", courseList.get(0).getId());
                    intent.putExtra("courseType", courseList.get(0).getTemplateType());
                    context.startActivity(intent);
                }
            });

            // The second course shows only when the list holds at least two, otherwise row 2 stays
            // hidden from the reset above.
            if (courseList.size() > 1) {
                ll2.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                price2.setText("¥" + courseList.get(1).getTotleFee());
                content2.setText(courseList.get(1).getName());
                ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StudyTrainingCourseDetailActivity.class);
                        intent.putExtra("courseId", courseList.get(1).getId());
                        intent.putExtra("courseType", courseList.get(1).getTemplateType());
                        context.startActivity(intent);
                    }
                });
            }

        }

        // For an organisation that is not certified, the text "未认证" is set but the view is GONE,
        // so only the certified label is ever seen.
        if (model.isFamousOrg()) {
            famousOrg.setText("认证");
            famousOrg.setVisibility(View.VISIBLE);
        } else {
            famousOrg.setText("未认证");
            famousOrg.setVisibility(View.GONE);
        }
        //查看其他课程
        lookOtherRl.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // This listener is reachable only when the row is visible, which after the check
                // above needs more than two courses, so courseList is non-null here. The row hides
                // itself and reveals courses 3 to 5 as far as the list goes. For example, four
                // courses show rows 3 and 4 and leave row 5 hidden.
                lookOtherRl.setVisibility(View.GONE);
                if (courseList.size() > 2) {
                    ll3.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    price3.setText("¥" + courseList.get(2).getTotleFee());
                    content3.setText(courseList.get(2).getName());
                    ll3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, StudyTrainingCourseDetailActivity.class);
                            intent.putExtra("courseId", courseList.get(2).getId());
                            intent.putExtra("courseType", courseList.get(2).getTemplateType());
                            context.startActivity(intent);
                        }
                    });
                }

                if (courseList.size() > 3) {
                    ll4.setVisibility(View.VISIBLE);
                    line4.setVisibility(View.VISIBLE);
                    price4.setText("¥" + courseList.get(3).getTotleFee());
                    content4.setText(courseList.get(3).getName());
                    ll4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, StudyTrainingCourseDetailActivity.class);
                            intent.putExtra("courseId", courseList.get(3).getId());
                            intent.putExtra("courseType", courseList.get(3).getTemplateType());
                            context.startActivity(intent);
                        }
                    });
                }

                // Row 5 has no separator of its own, so line0 is shown with it when a fifth course
                // exists. Any courses past the fifth are never shown.
                if (courseList.size() > 4) {
                    line0.setVisibility(View.VISIBLE);
                    ll5.setVisibility(View.VISIBLE);
                    price5.setText("¥" + courseList.get(4).getTotleFee());
                    content5.setText(courseList.get(4).getName());
                    ll5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, StudyTrainingCourseDetailActivity.class);
                            intent.putExtra("courseId", courseList.get(4).getId());
                            intent.putExtra("courseType", courseList.get(4).getTemplateType());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches the section for every row at once. notifyDataSetChanged makes the list call getView
     * again for the visible rows so the new type takes effect.
     */
    public void setType(int type) {
        this.type = type;
        this.notifyDataSetChanged();
    }

    /**
     * Maps fourteen subject names onto seven drawable backgrounds, two or three names per colour.
     * A name not listed leaves the TextView's current background, which on a recycled tag is the
     * one set for an earlier subject. The subject must not be null, since a switch on a null
     * String throws.
     */
    private void setCourseBg(String subject, TextView tv) {
        switch (subject) {
            case "数学":
            case "历史":
            case "棋牌":
                tv.setBackgroundResource(R.drawable.corner_color1_shape);
                break;
            case "物理":
            case "政治":
            case "体育":
                tv.setBackgroundResource(R.drawable.corner_color2_shape);
                break;
            case "化学":
            case "器乐":
                tv.setBackgroundResource(R.drawable.corner_color3_shape);
                break;
            case "语文":
            case "声乐":
                tv.setBackgroundResource(R.drawable.corner_color4_shape);
                break;
            case "英语":
            case "舞蹈":
                tv.setBackgroundResource(R.drawable.corner_color5_shape);
                break;
            case "地理":
            case "绘画":
                tv.setBackgroundResource(R.drawable.corner_color6_shape);
                break;
            case "生物":
            case "书法":
                tv.setBackgroundResource(R.drawable.corner_color7_shape);
                break;

        }
    }

}
