/*
 * Collects a booking form (parent name, phone number, child name, sex and grade) and hands it back
 * to the calling screen as an activity result. initView fills the fields from the private
 * "appointment" preferences when an earlier submission was saved there. The two pickers write the
 * sex and grade codes into fields that onClick validates. startCommit then returns the trimmed
 * values in the result intent and saves them to the same preferences, so the next visit starts
 * pre-filled.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.ChoosePop;
import com.prirevio.kedai.kedaiguanjiastudent.utils.RegisterPopupPicker;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;

import java.util.List;

public class StudyTrainingReservationInfoActivity extends BaseActivity implements View.OnClickListener{
    private EditText parentNameEt,phoneEt,childNameEt;
    private TextView sexTv,gradeTv;
    private RegisterPopupPicker popupPicker_sex,popupPicker_grade;
    /**
     * Sex code: 0 until a choice is made, then 1 for the first picker entry and 2 for the second;
     * the commit check rejects 0.
     */
    private int sex = 0;
    /**
     * Grade code: 0 means unchosen and blocks commit, -1 is the "幼儿级" level from picker position
     * 0, and 1 to 9 are the school grades.
     */
    private int grade = 0;
    private SharedPreferences prefrence;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_training_reservation_info);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("预约信息");
        parentNameEt=findViewById(R.id.parent_name_et);
        phoneEt=findViewById(R.id.phone_et);
        childNameEt=findViewById(R.id.child_name_tv);
        gradeTv=findViewById(R.id.grade_tv);
        gradeTv.setOnClickListener(this);
        sexTv=findViewById(R.id.sex_tv);
        sexTv.setOnClickListener(this);
        findViewById(R.id.info_commit_tv).setOnClickListener(this);
        prefrence = this.getSharedPreferences("appointment", Context.MODE_PRIVATE);
        // The parent name is written only by startCommit, together with every other field, so its
        // presence means a full earlier submission exists to restore.
        if(prefrence.getString("parentName",null) != null){
            parentNameEt.setText(prefrence.getString("parentName",null));
            grade = prefrence.getInt("grade",0);
            // A stored -1 is the preschool level; any other value is shown as its number plus
            // "年级", so a stored 3 becomes "3年级".
            if(prefrence.getInt("grade",0) != -1){
                gradeTv.setText(prefrence.getInt("grade",1)+"年级");
            }else{
                gradeTv.setText("幼儿级");
            }
            phoneEt.setText(prefrence.getString("phone",null));
            childNameEt.setText(prefrence.getString("childName",null));
            sex = prefrence.getInt("sex",0);
            if(sex == 1){
                sexTv.setText("男");
            }else{
                sexTv.setText("女");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sex_tv:
                ChoosePop.showPop(this,"sex","性别选择",v,popupPicker_sex,listener_sex);
                break;
            case R.id.grade_tv:
                ChoosePop.showPop(this,"grade","年级选择",v,popupPicker_sex,listener_grade);
                break;
            case R.id.info_commit_tv:
                // Checks run in form order and only the first failing one shows its toast.
                // startCommit is reached only when all text fields are filled, the trimmed phone
                // passes StringUtils.isMobilePhone and both codes are non-zero.
                if(TextUtils.isEmpty(parentNameEt.getText().toString().trim())){
                    toastMessage("请填写父母姓名");
                }else if(!StringUtils.isMobilePhone(phoneEt.getText().toString().trim())){
                    toastMessage("请填写正确的手机号");
                }else if(TextUtils.isEmpty(childNameEt.getText().toString().trim())){
                    toastMessage("请填写学员姓名");
                }else if(sex == 0){
                    toastMessage("请选择性别");
                }else if(grade == 0){
                    toastMessage("请选择年级");
                }else{
                    startCommit();
                }
                break;
        }
    }

    private RegisterPopupPicker.OnPopupItemSelectedListener listener_sex = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
            sexTv.setText(item.get(position));
            // Position 0 maps to 1 and position 1 maps to 2; any other position keeps the previous
            // code.
            switch (position){
                case 0:
                    sex = 1;
                    break;
                case 1:
                    sex = 2;
                    break;
            }
        }
    };
    private RegisterPopupPicker.OnPopupItemSelectedListener listener_grade = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
            // Position 0 gets the fixed "幼儿级" label instead of the list text.
            if(position != 0){
                gradeTv.setText(item.get(position));
            }else{
                gradeTv.setText("幼儿级");
            }
            // Positions 1 to 9 map to the same grade number and position 0 maps to -1, so position
            // 4 stores 4; positions past 9 keep the previous grade.
            switch (position){
                case 0:
                    grade = -1;
                    break;
                case 1:
                    grade = 1;
                    break;
                case 2:
                    grade = 2;
                    break;
                case 3:
                    grade = 3;
                    break;
                case 4:
                    grade = 4;
                    break;
                case 5:
                    grade = 5;
                    break;
                case 6:
                    grade = 6;
                    break;
                case 7:
                    grade = 7;
                    break;
                case 8:
                    grade = 8;
                    break;
                case 9:
                    grade = 9;
                    break;
            }
        }
    };

    /**
     * Values are trimmed both for the result and for storage, so the caller and the next pre-fill
     * see identical data.
     */
    private void startCommit(){
        Intent intent = new Intent();
        intent.putExtra("parentName",parentNameEt.getText().toString().trim());
        intent.putExtra("phone",phoneEt.getText().toString().trim());
        intent.putExtra("childName",childNameEt.getText().toString().trim());
        intent.putExtra("grade",grade);
        intent.putExtra("sex",sex);
        SharedPreferences.Editor editor = prefrence.edit();
        editor.putString("parentName",parentNameEt.getText().toString().trim());
        editor.putString("phone",phoneEt.getText().toString().trim());
        editor.putString("childName",childNameEt.getText().toString().trim());
        editor.putInt("grade",grade);
        editor.putInt("sex",sex);
        // commit writes synchronously, so the preferences are stored before the activity finishes.
        editor.commit();
        // The caller reads the extras parentName, phone, childName, grade and sex from this
        // RESULT_OK intent.
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        popupPicker_grade=null;
        popupPicker_sex=null;
    }
}
