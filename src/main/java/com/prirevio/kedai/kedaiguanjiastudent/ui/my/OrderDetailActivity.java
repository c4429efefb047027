/*
 * Shows one order's details, fetched by the order id in the launching intent, and offers a button
 * that returns to a fresh main screen. initView wires the button and starts the request. On
 * success, only the first record of the response list fills the text views, each through setText
 * by view id. Failures and errors show a toast and leave the views as laid out.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.OrderDetailModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetOrderDetailResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.CommonUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class  OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order id taken as a string from the "orderId" extra; it is read before initView because the
     * request started there sends it.
     */
    private String orderId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderId=getIntent().getStringExtra("orderId");
        initView();
    }

    private void initView(){
        setPageTitle("订单详情");
        backActivity();
        findViewById(R.id.look_other_btn).setOnClickListener(this);
        startLoadOrderDetailData();
    }

    /*
订单详情
 */
    private void startLoadOrderDetailData() {
        // The request is disposed when the activity is destroyed, and its callbacks run on the
        // main thread, where the views are updated.
        showLoadingView();
        RetrofitFactory.getInstance()
                .getOrderDetailData(orderId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetOrderDetailResp>io_main(this))
                .subscribe(new RequestCallback<GetOrderDetailResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetOrderDetailResp response) {
                        dismissLoadingView();
                        List<OrderDetailModel> models=response.getOrderDetail;
                        // A null or empty list leaves every view at its layout text; otherwise
                        // only element 0 is used, even if more records are returned.
                        if(models!=null&&models.size()!=0){
                            OrderDetailModel mOrderDetailModel=models.get(0);
                            // Each string field is written only when non-empty, so a missing value
                            // keeps what the layout shows rather than blanking it.
                            if (!TextUtils.isEmpty(mOrderDetailModel.getCourseName())) {
                                setText(R.id.course_tv,mOrderDetailModel.getCourseName());
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getClassAddress())) {
                                setText(R.id.address_tv,mOrderDetailModel.getClassAddress());

                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getTeacherName())) {
                                setText(R.id.teach_tv,mOrderDetailModel.getTeacherName());
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getLevelName())) {
                                setText(R.id.level_tv,mOrderDetailModel.getLevelName());
                            }
                            // Fields joined with "" become text before the check and are shown
                            // with a suffix; lengthTime gets 分钟, so 45 is shown as "45分钟".
                            if (!TextUtils.isEmpty(mOrderDetailModel.getLengthTime()+"")) {
                                setText(R.id.lengh_time_tv,mOrderDetailModel.getLengthTime()+"分钟");
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getHaveCount()+"")) {
                                setText(R.id.have_count_tv,mOrderDetailModel.getHaveCount()+"");
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getTotalClassNumber())) {
                                setText(R.id.total_count_tv,mOrderDetailModel.getTotalClassNumber());
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getFee1()+"")) {
                                // course_fee_tv, other_fee_tv and total_fee_tv receive fee1, fee2
                                // and totleFee, each prefixed with ¥, e.g. 120 becomes "¥120".
                                setText(R.id.course_fee_tv,"¥"+mOrderDetailModel.getFee1());
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getFee2()+"")) {
                                setText(R.id.other_fee_tv,"¥"+mOrderDetailModel.getFee2());
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getTotleFee()+"")) {
                                setText(R.id.total_fee_tv,"¥"+mOrderDetailModel.getTotleFee());
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getMinPeopleNumber()+"")) {
                                // The minimum number of people is suffixed with 人, e.g. 10 becomes
                                // "10人".
                                setText(R.id.textView5,mOrderDetailModel.getMinPeopleNumber()+"人");
                            }
                            // totalClassNumber is shown twice: as-is in total_count_tv and here
                            // with 次 appended, e.g. "12" and "12次".
                            if (!TextUtils.isEmpty(mOrderDetailModel.getTotalClassNumber())) {
                                setText(R.id.total_class_number_tv,mOrderDetailModel.getTotalClassNumber()+"次");
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getFirstClassTime()+"")) {
                                // The first class time goes through CommonUtils.formatTime before
                                // display.
                                setText(R.id.time_tv, CommonUtils.formatTime(mOrderDetailModel.getFirstClassTime()));
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getClazzName())) {
                                setText(R.id.class_tv, mOrderDetailModel.getClazzName());
                            }
                            if (!TextUtils.isEmpty(mOrderDetailModel.getColumnName())) {
                                setText(R.id.column_tv, mOrderDetailModel.getColumnName());
                            }

                        }
                    }

                    @Override
                    protected void onRequestFailed(GetOrderDetailResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.look_other_btn:
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so MainActivity
                // becomes the only screen; finish() then ends this one as well.
                Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;

        }

    }
}
