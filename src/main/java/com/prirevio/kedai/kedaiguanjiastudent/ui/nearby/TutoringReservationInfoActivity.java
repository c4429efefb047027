/*
 * Collects the reservation choices of sex, grade, time and subject, each through a picker opened
 * from its own TextView, with the chosen entry written back into that view. Sex and grade use
 * ChoosePop.showPop with a key and a title. The subject picker gets an explicit list that is built
 * here, and the time picker is run by TimeUtils with time_tv as its target.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.ChoosePop;
import com.prirevio.kedai.kedaiguanjiastudent.utils.CustomDatePicker;
import com.prirevio.kedai.kedaiguanjiastudent.utils.RegisterPopupPicker;
import com.prirevio.kedai.kedaiguanjiastudent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由家教-预约信息
 */

public class TutoringReservationInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView sex_tv;
    private TextView grade_tv;
    private TextView time_tv;
    private TextView course_tv;
    /**
     * These picker references are handed to ChoosePop and TimeUtils as they are, and onDestroy
     * clears them.
     */
    private RegisterPopupPicker popupPicker_sex;
    private RegisterPopupPicker popupPicker_grade;
    private CustomDatePicker customDatePicker;
    /**
     * Subject choices, built on the first subject tap and reused after that.
     */
    private List<String> list_course;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_reservation_info);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("预约信息");
        sex_tv = findViewById(R.id.sex_tv);
        grade_tv = findViewById(R.id.grade_tv);
        time_tv = findViewById(R.id.time_tv);
        course_tv = findViewById(R.id.course_tv);

        time_tv.setOnClickListener(this);
        sex_tv.setOnClickListener(this);
        grade_tv.setOnClickListener(this);
        course_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sex_tv:
                // Passes the key, title, anchor view, picker and listener; the listener writes the
                // chosen entry into sex_tv.
                ChoosePop.showPop(TutoringReservationInfoActivity.this,"sex","性别选择",v,popupPicker_sex,listener_sex);
                break;
            case R.id.grade_tv:
                ChoosePop.showPop(TutoringReservationInfoActivity.this,"grade","年级选择",v,popupPicker_sex,listener_grade);
                break;
            case R.id.time_tv:
                // TimeUtils receives the activity, the picker and time_tv, the view that shows the
                // chosen time.
                TimeUtils.initDatePicker_hour(TutoringReservationInfoActivity.this,customDatePicker,time_tv);
                break;
            case R.id.course_tv:
                // Building the list only when it is null keeps ten entries, with no duplicates on
                // later taps.
                if(list_course == null){
                    list_course = new ArrayList<>();
                    list_course.add("语文");
                    list_course.add("数学");
                    list_course.add("英语");
                    list_course.add("物理");
                    list_course.add("化学");
                    list_course.add("生物");
                    list_course.add("地理");
                    list_course.add("政治");
                    list_course.add("社会");
                    list_course.add("自然");
                }

                // Unlike showPop, showPop_list takes the option list from the caller.
                ChoosePop.showPop_list(TutoringReservationInfoActivity.this,"course","辅导科目选择",v,popupPicker_sex,listener_course,list_course);
                break;
        }
    }
    private RegisterPopupPicker.OnPopupItemSelectedListener listener_sex
            = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
                // position indexes the list the picker hands back, so position 1 shows its second
                // entry.
                sex_tv.setText(item.get(position));
        }
    };
    private RegisterPopupPicker.OnPopupItemSelectedListener listener_grade
            = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
            grade_tv.setText(item.get(position));
        }
    };
    private RegisterPopupPicker.OnPopupItemSelectedListener listener_course
            = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
            course_tv.setText(item.get(position));
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the picker references when the activity is destroyed.
        popupPicker_grade = null;
        popupPicker_sex = null;
    }
}
