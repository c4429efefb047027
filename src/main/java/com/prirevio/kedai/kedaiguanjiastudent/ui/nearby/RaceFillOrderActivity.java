/*
 * Shows the race order form. It binds the time list to an adapter over an initially empty list and
 * opens RaceReservationActivity when the sign-up info row is tapped.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.FillOrdrerTimeAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 填写报名赛事订单界面
 */

public class RaceFillOrderActivity extends BaseActivity implements View.OnClickListener {


    private List<String> list;//填写订单 时间数据源
    private NoScrollListView listView;
    private FillOrdrerTimeAdapter fillOrdrerTimeAdapter;
    private TextView personNumTv;
    private int personNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_race_fill_order);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("赛事订单");
        listView = findViewById(R.id.time_lv);
        findViewById(R.id.fill_signup_info_ll).setOnClickListener(this);
        findViewById(R.id.commit_order_btn).setOnClickListener(this);
        personNumTv = findViewById(R.id.person_num_tv);

        // The adapter is built over this list, which starts empty, so the time list shows no rows
        // until entries are put in it.
        list = new ArrayList<String>();
        fillOrdrerTimeAdapter = new FillOrdrerTimeAdapter(this,list);
        listView.setAdapter(fillOrdrerTimeAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fill_signup_info_ll://填写报名信息
                // Opens the reservation form without passing it any data.
                Intent intent = new Intent(this,RaceReservationActivity.class);
                startActivity(intent);
            break;

        }
    }

}
