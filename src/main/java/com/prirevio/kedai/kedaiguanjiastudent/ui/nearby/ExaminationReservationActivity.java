/*
 * Collects exam reservation details: text fields for parent, phone, candidate and teacher, plus
 * tappable fields for grade, sex and birthday. Those three open pickers and write the choice back
 * into their TextView. ChoosePop.showPop gets a type key ("sex" or "grade"), a title, the anchor
 * view and a selection listener. TimeUtils.initDatePicker is given birthday_tv to fill. Tapping
 * info_commit_tv shows the loading view.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.ChoosePop;
import com.prirevio.kedai.kedaiguanjiastudent.utils.CustomDatePicker;
import com.prirevio.kedai.kedaiguanjiastudent.utils.RegisterPopupPicker;
import com.prirevio.kedai.kedaiguanjiastudent.utils.TimeUtils;

import java.util.List;

/*
* 考试预约信息填写界面
* */
public class ExaminationReservationActivity extends BaseActivity implements View.OnClickListener {
    private EditText parent_name_tv;    //家长姓名
    private EditText phone_et;          //手机号码
    private EditText examination_name_et;//考生姓名
    private TextView examinationGrade_tv;//考试年级
    private TextView sex_tv;            //性别
    private TextView birthday_tv;       //出生日期
    private EditText teacherName_et;    //老师姓名（选填）

    private RegisterPopupPicker popupPicker_grade;                //年级选择

    private RegisterPopupPicker popupPicker_sex;                  //性别选择
    private CustomDatePicker customDatePicker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_reservation);
        initView();
    }

    private void initView() {
        parent_name_tv = findViewById(R.id.parent_name_tv);
        phone_et = findViewById(R.id.phone_et);
        examination_name_et = findViewById(R.id.examination_name_et);
        examinationGrade_tv = findViewById(R.id.examinationGrade_tv);
        sex_tv = findViewById(R.id.sex_tv);
        birthday_tv = findViewById(R.id.birthday_tv);
        teacherName_et = findViewById(R.id.teacherName_et);

        backActivity();
        setPageTitle("预约信息");

        findViewById(R.id.info_commit_tv).setOnClickListener(this);

        // These three fields are TextViews that respond to clicks rather than taking typed input,
        // so their values change only through the pickers.
        examinationGrade_tv.setOnClickListener(this);
        sex_tv.setOnClickListener(this);
        birthday_tv.setOnClickListener(this);

    }

    /**
     * Writes the chosen string, item.get(position), from the list the picker passes back.
     */
    private RegisterPopupPicker.OnPopupItemSelectedListener listener_sex = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
            sex_tv.setText(item.get(position));
        }
    };


    /**
     * Same pattern as listener_sex, but writes the chosen grade into examinationGrade_tv.
     */
    private RegisterPopupPicker.OnPopupItemSelectedListener listener_grade = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
            examinationGrade_tv.setText(item.get(position));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sex_tv:
                ChoosePop.showPop(this, "sex", "性别选择", v, popupPicker_sex, listener_sex);
                break;
            case R.id.examinationGrade_tv://考试年级
                ChoosePop.showPop(this, "grade", "年级选择", v, popupPicker_sex, listener_grade);
                break;
             case R.id.birthday_tv://生日
                TimeUtils.initDatePicker(this, customDatePicker, birthday_tv );
                break;
            case R.id.info_commit_tv:
                showLoadingView();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        popupPicker_grade = null;
        popupPicker_sex = null;
    }
}
