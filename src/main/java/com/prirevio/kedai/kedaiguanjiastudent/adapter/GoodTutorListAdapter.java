/*
 * Binds BannerListModel entries to item_good_tutor_list rows describing a tutor: avatar, distance,
 * name, sex icon, years of teaching, introduction, and subject tags up to the number of views held
 * by the row's course_LL container. getView first fills the fixed child views. It then walks
 * course_LL's children, hiding them all before showing one per subject. For each shown tag,
 * setCourseBg picks a coloured rounded background from the subject text. A null list counts as
 * empty.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.BannerListModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiastudent.widget.RoundImageview;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *《新式优辅导适配器》
 */
public class GoodTutorListAdapter extends BaseAdapter {

    private Context context;
    private List<BannerListModel> listModels;
    private int[] datas = {1, 1, 1, 1, 1};

    public GoodTutorListAdapter(Context context, List<BannerListModel> listModels) {
        this.context = context;
        this.listModels = listModels;
    }

    @Override
    public int getCount() {
        return listModels == null ? 0 : listModels.size();
    }

    @Override
    public BannerListModel getItem(int position) {
        return listModels == null ? null : listModels.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_good_tutor_list, null);
        }
        final BannerListModel model = getItem(position);
        RoundImageview icon = AdapterUtils.getHolderItem(convertView, R.id.type3_iocn);
        TextView distance = AdapterUtils.getHolderItem(convertView, R.id.type3_distance);
        TextView name = AdapterUtils.getHolderItem(convertView, R.id.type3_name);
        ImageView sexIv = AdapterUtils.getHolderItem(convertView, R.id.type3_sex);
        TextView teachAge = AdapterUtils.getHolderItem(convertView, R.id.type3_teachAge);
        TextView content = AdapterUtils.getHolderItem(convertView, R.id.type3_content);
        // If the image fails to load, the default user icon is shown instead.
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getName())).error(R.mipmap.user_default_icon).into(icon);
        LinearLayout courseLL = AdapterUtils.getHolderItem(convertView, R.id.course_LL);

        // The distance is appended as-is with a KM suffix, e.g. a distance of 2.5 shows "2.5KM".
        distance.setText(model.getDistance() + "KM");
        name.setText(model.getTeacherName());
        // Sex codes 1 and 2 each pick an icon. Any other value hides the icon with INVISIBLE,
        // which keeps its space so the layout around it does not shift.
        if (model.getSex() == 1) {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setBackgroundResource(R.mipmap.sex_man);
        } else if (model.getSex() == 2) {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setBackgroundResource(R.mipmap.sex_woman);
        } else {
            sexIv.setVisibility(View.INVISIBLE);
        }
        teachAge.setText(model.getTeachAge() + "年");
        content.setText(model.getIntroduction());

        // Resets every tag first, because a recycled row may still show tags from an earlier tutor
        // who had more subjects than this one.
        for (int i = 0; i < courseLL.getChildCount(); i++) {
            courseLL.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        List<String> courseData = model.getSubjectName();
        // The loop stops at whichever runs out first, so subjects beyond the available tag views
        // are dropped: 5 subjects and 3 child views fill 3 tags. Each child is cast to TextView,
        // so course_LL must hold only TextViews. getSubjectName must not return null, because
        // size() is called on it.
        for (int i = 0; i < courseData.size() && i < courseLL.getChildCount(); i++) {
            TextView courseTv = (TextView) courseLL.getChildAt(i);
            courseTv.setVisibility(View.VISIBLE);
            String course = courseData.get(i);
            courseTv.setText(course);
            setCourseBg(course, courseTv);
        }

        return convertView;
    }

    // 设置课程背景色
    private void setCourseBg(String course, TextView textView) {
        // Maps a subject name to one of seven rounded colour drawables, with two or three subjects
        // sharing each colour. An unlisted subject leaves the background untouched, so a recycled
        // tag keeps the colour of the subject it showed before. course must not be null, because a
        // switch on a null String throws NullPointerException.
        switch (course) {
            case "数学":
            case "历史":
            case "棋牌":
                textView.setBackgroundResource(R.drawable.corner_color1_shape);
                break;
            case "物理":
            case "政治":
            case "体育":
                textView.setBackgroundResource(R.drawable.corner_color2_shape);
                break;
            case "化学":
            case "器乐":
                textView.setBackgroundResource(R.drawable.corner_color3_shape);
                break;
            case "语文":
            case "声乐":
                textView.setBackgroundResource(R.drawable.corner_color4_shape);
                break;
            case "英语":
            case "舞蹈":
                textView.setBackgroundResource(R.drawable.corner_color5_shape);
                break;
            case "地理":
            case "绘画":
                textView.setBackgroundResource(R.drawable.corner_color6_shape);
                break;
            case "生物":
            case "书法":
                textView.setBackgroundResource(R.drawable.corner_color7_shape);
                break;
            default:
                break;
        }
    }
}
