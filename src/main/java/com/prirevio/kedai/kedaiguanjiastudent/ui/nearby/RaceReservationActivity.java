/*
 * Shows the reservation form. Tapping the sex, grade or subject view opens a ChoosePop picker,
 * whose listener writes the chosen item back into that view. The subject options are built on the
 * first tap and kept for reuse. Tapping submit only shows the loading view.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.ChoosePop;
import com.prirevio.kedai.kedaiguanjiastudent.utils.RegisterPopupPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * @description  预约信息界面
 */

public class RaceReservationActivity extends BaseActivity implements View.OnClickListener {
    private EditText parent_name_tv;

    private EditText phone_et;

    private TextView sex_tv;
    private EditText race_name_et;
    private TextView raceChoose_tv;
    private TextView raceGrade_tv;
    /**
     * Passed into ChoosePop when a picker opens. Both picker fields are set to null in onDestroy.
     */
    private RegisterPopupPicker popupPicker_sex;//选择男女


    private RegisterPopupPicker popupPicker_grade;//选择年级
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_race_reservation);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("预约信息");
        parent_name_tv = findViewById(R.id.parent_name_tv);
        phone_et = findViewById(R.id.phone_et);
        race_name_et = findViewById(R.id.race_name_et);
        raceGrade_tv = findViewById(R.id.raceGrade_tv);
        sex_tv = findViewById(R.id.sex_tv);
        raceChoose_tv = findViewById(R.id.raceChoose_tv);
        findViewById(R.id.info_commit_tv).setOnClickListener(this);
        raceChoose_tv.setOnClickListener(this);
        sex_tv.setOnClickListener(this);
        raceGrade_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_commit_tv://提交信息开始加载
                showLoadingView();
                break;
            case R.id.sex_tv://选择性别
                // ChoosePop receives a key string, a title, the tapped view as anchor, a picker
                // and a listener. The listener gets back the chosen position along with the item
                // list.
                ChoosePop.showPop(this,"sex","性别选择",v,popupPicker_sex,listener_sex);
                break;
            case R.id.raceGrade_tv://选择年级
                ChoosePop.showPop(this,"grade","年级选择",v,popupPicker_sex,listener_grade);
                break;
            case R.id.raceChoose_tv://选择语数英物化

                // Built once on the first subject tap, then reused on later taps.
                if (list_project==null){
                    list_project = new ArrayList<>();
                    list_project.add("语文");
                    list_project.add("数学");
                    list_project.add("英语");
                    list_project.add("物理");
                    list_project.add("化学");
                    list_project.add("生物");
                    list_project.add("地理");
                    list_project.add("政治");
                    list_project.add("社会");
                    list_project.add("自然");
                }

                // Unlike the sex and grade pickers, this call supplies its own option list.
                ChoosePop.showPop_list(this,"project","性别选择",v,popupPicker_sex,listener_project,list_project);
                break;
        }
    }



    /**
     * Field initializers run at construction, before initView sets sex_tv. That is fine because
     * the listener only fires after a tap.
     */
    private RegisterPopupPicker.OnPopupItemSelectedListener listener_sex = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
            // Writes the entry at the selected position, so position must fall inside the list
            // given.
            sex_tv.setText(item.get(position));
        }
    };

    private RegisterPopupPicker.OnPopupItemSelectedListener listener_grade = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
            raceGrade_tv.setText(item.get(position));
        }
    };

    /**
     * Filled by onClick on the first subject tap, and null until then.
     */
    private List<String> list_project;

    private RegisterPopupPicker.OnPopupItemSelectedListener listener_project = new RegisterPopupPicker.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(View locationView, int position, List<String> item) {
            raceChoose_tv.setText(item.get(position));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the picker references once the activity is destroyed.
        popupPicker_grade = null;
        popupPicker_sex = null;
    }
}
