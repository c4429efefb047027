/*
 * Confirms a completed payment from values passed as intent extras and lets the user move on.
 * initView reads the amount, the discount text and the course name from the extras. The buttons
 * open MyOrderActivity, or else ClassCenterActivity or a fresh MainActivity depending on the
 * "source" extra.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ClassCenterActivity;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_payMoney, tv_PreferentialPrice, tv_courseName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initView();
    }

    private void initView() {
        tv_payMoney = findViewById(R.id.tv_payMoney);
        tv_PreferentialPrice = findViewById(R.id.tv_PreferentialPrice);
        tv_courseName = findViewById(R.id.tv_courseName);
        findViewById(R.id.look_order_btn).setOnClickListener(this);
        findViewById(R.id.next_choose_course_btn).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);

        // The launching intent must carry extras, since getExtras() is used directly; if totalFee
        // is missing, a prompt to recheck in My Orders replaces the amount.
        if (getIntent().getExtras().getString("totalFee") != null) {
            tv_payMoney.setText(getIntent().getExtras().getString("totalFee"));
        } else {
            tv_payMoney.setText("数据有误，请在我的订单中再次查看");
        }
        // The course name is shown with its label only when present; otherwise the view keeps its
        // layout text.
        if (getIntent().getExtras().getString("courseName") != null) {
            tv_courseName.setText("课程名称：" + getIntent().getExtras().getString("courseName"));
        }
        if (getIntent().getExtras().getString("totalFee") != null) {
            tv_PreferentialPrice.setText(getIntent().getStringExtra("youhui"));
        } else {
            tv_payMoney.setText("数据有误，请在我的订单中再次查看");
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The finish text and the look-order button share one branch: both open the order list
            // and close this screen.
            case R.id.tv_finish:
            case R.id.look_order_btn:
                intent = new Intent(this, MyOrderActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.next_choose_course_btn:
                // The "source" extra must be present: "classCenter" goes back to the course
                // center, and any other value opens MainActivity with the task cleared, so it is
                // the only screen.
                if (getIntent().getStringExtra("source").equals("classCenter")) {
                    intent = new Intent(this, ClassCenterActivity.class);
                } else {
                    intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
                finish();
                break;

        }
    }
}
