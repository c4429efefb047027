/*
 * Sets up the exam order screen: a non-scrolling time list backed by an initially empty list, and
 * a tappable row that opens ExaminationReservationActivity to enter sign-up details.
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

/*
* 考试考段信息填写界面
* */
public class ExaminationFillOederActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollListView listView;      //时间列表
    private FillOrdrerTimeAdapter fillOrdrerTimeAdapter;
    /**
     * Handed to FillOrdrerTimeAdapter by reference and left empty here, so the time list has no
     * rows until entries are added and the adapter is notified.
     */
    private List<String> list;
    private int personNum = 1;
    private TextView personNumTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_fill_oeder);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("考试订单");

        listView = findViewById(R.id.time_lv);

        findViewById(R.id.fill_signup_info_ll).setOnClickListener(this);
        findViewById(R.id.commit_order_btn).setOnClickListener(this);

        personNumTv = findViewById(R.id.person_num_tv);      //显示预约人数
        list = new ArrayList<>();

        fillOrdrerTimeAdapter = new FillOrdrerTimeAdapter(this,list);
        listView.setAdapter(fillOrdrerTimeAdapter);


    }

    @Override
    public void onClick(View v) {
        // Only fill_signup_info_ll is matched; a click from any other view id falls through and
        // does nothing.
        switch (v.getId()){
            case R.id.fill_signup_info_ll:
                // Starts the reservation form with no extras and expects no result.
                Intent intent = new Intent(this,ExaminationReservationActivity.class);
                startActivity(intent);
                break;
        }
    }
}
