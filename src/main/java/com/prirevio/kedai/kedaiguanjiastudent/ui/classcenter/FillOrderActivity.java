/*
 * Loads the order details for one child and course, shows the fees and course times, lets the user
 * toggle an optional equipment fee, and submits the order. onCreate reads the ids and the optional
 * child_info extra, builds the views, then requests the details. A successful load stores
 * detailModel, and both the equipment toggle and the submit step wait for it. Submitting sends the
 * isFee flag and opens OrderActivity for a result, which onActivityResult maps to this screen's
 * own result before finishing. Server codes 502 and 507 on submit lead instead to a dialog
 * offering MyOrderActivity or straight to PaySuccessActivity.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.FillOrdrerTimeAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.AddOrderModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.FillOrderModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetAddOrderResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetFillOrderResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.PaySuccessActivity;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollListView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * class:填写订单界面
 */

public class FillOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private NoScrollListView listView;
    /**
     * Backs fillOrdrerTimeAdapter; the load callback appends to this same instance and calls
     * notifyDataSetChanged, so the list must never be reassigned.
     */
    private List<String> timeList;
    private FillOrdrerTimeAdapter fillOrdrerTimeAdapter;
    private int childId;
    private int courseId;
    /**
     * First model of the fill-order response; null until that load succeeds, which is why both
     * click paths check it.
     */
    private FillOrderModel detailModel;
    /**
     * Starts true so that it agrees with isFee = 1 and with the first totals, which already
     * include fee2.
     */
    private boolean isEquipmentCheck = true;
    private ImageView equipmentIv;
    private TextView num_price_tv, price_tv, other_fee_tv;
    private VerificationFindChildModel verificationFindChildModel; //学生信息
    /**
     * Sent with the order as 1 when the equipment fee is included and 0 when not; onClick keeps it
     * in step with isEquipmentCheck.
     */
    private int isFee = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_order);
        Intent intent = getIntent();
        // Missing extras fall back to 0, and that 0 is sent in both requests unchanged.
        childId = intent.getIntExtra("childId", 0);
        courseId = intent.getIntExtra("courseId", 0);
        // May be null when the caller passed no child_info; startLoadOrderData then takes the
        // school id and sex from detailModel.
        verificationFindChildModel= (VerificationFindChildModel) getIntent().getSerializableExtra("child_info");
        // initView must run first because the load callback writes into timeList and the adapter
        // created there.
        initView();
        startLoadFillOrderData();
    }

    /**
     * 请求网络数据
     */
    private void startLoadFillOrderData() {
        showLoadingView();
        // bindUntilEvent(DESTROY) from RxLifecycle disposes the subscription when the activity is
        // destroyed, so the callbacks do not touch views after that.
        RetrofitFactory.getInstance().fillOrder(childId, courseId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetFillOrderResp>io_main(FillOrderActivity.this))
                .subscribe(new RequestCallback<GetFillOrderResp>(FillOrderActivity.this) {
                    @Override
                    protected void onRequestSuccess(GetFillOrderResp response) {
                        dismissLoadingView();
                        List<FillOrderModel> lists = response.getFillOrderData;
                        // Only the first model in the response is used.
                        detailModel = lists.get(0);
                        // Course times are appended only when the list is present and non-empty;
                        // otherwise the time list stays empty.
                        if (detailModel.getCourseTime() != null && detailModel.getCourseTime().size() > 0) {
                            List<String> timeModels = detailModel.getCourseTime();
                            if (timeModels.size() != 0) {
                                timeList.addAll(timeModels);
                                fillOrdrerTimeAdapter.notifyDataSetChanged();
                            }
                        }
                        setText(R.id.content_tv, detailModel.getName() + detailModel.getIntroduction());
                        setText(R.id.coures_fee_tv, "课时费:" + detailModel.getFee1());
                        other_fee_tv.setText("器材费:" + detailModel.getFee2() + "    (可选)");
                        // The total includes fee2 because the equipment fee starts checked; fee1
                        // 100.0 and fee2 20.0 give "120.0" and "￥120.0", since Double
                        // concatenation keeps the decimal.
                        Double total = detailModel.getFee1() + detailModel.getFee2();
                        setText(R.id.num_price_tv, total + "");
                        setText(R.id.info_tv, detailModel.getStudentName());
                        setText(R.id.school_tv, detailModel.getSchoolName() + "   " + detailModel.getGradeName() + "   " + detailModel.getClazzName());
                        setText(R.id.price_tv, "￥" + total);
                    }

                    @Override
                    protected void onRequestFailed(GetFillOrderResp response) {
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

    private void initView() {
        setPageTitle("填写订单");
        backActivity();
        // These three views are kept as fields because onClick rewrites them on every equipment
        // toggle.
        num_price_tv = findViewById(R.id.num_price_tv);
        price_tv = findViewById(R.id.price_tv);
        other_fee_tv = findViewById(R.id.other_fee_tv);
        // Both buttons route into onClick, which dispatches on the view id.
        findViewById(R.id.commit_order_btn).setOnClickListener(this);
        findViewById(R.id.equipment_ll).setOnClickListener(this);
        equipmentIv = findViewById(R.id.equipment_iv);
        listView = findViewById(R.id.time_lv);
        timeList = new ArrayList<>();
        fillOrdrerTimeAdapter = new FillOrdrerTimeAdapter(this, timeList);
        listView.setAdapter(fillOrdrerTimeAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.equipment_ll:
                // Toggles before the details arrive are ignored, so the fee arithmetic below
                // always has a model.
                if (detailModel == null) return;
                // Checked shows fee1 + fee2 and sets isFee 1; unchecked shows fee1 alone and sets
                // isFee 0. With 100.0 and 20.0 the totals switch between "120.0" and "100.0".
                isEquipmentCheck = !isEquipmentCheck;
                if (isEquipmentCheck) {
                    equipmentIv.setImageResource(R.mipmap.check_yellow);
                    num_price_tv.setText("" + (detailModel.getFee1() + detailModel.getFee2()));
                    price_tv.setText("" + (detailModel.getFee1() + detailModel.getFee2()));
                    isFee = 1;
                    // The equipment-fee label is orange while the fee is included and grey while
                    // it is excluded.
                    other_fee_tv.setTextColor(Color.parseColor("#ffab19"));
                } else {
                    equipmentIv.setImageResource(R.mipmap.check_grey);
                    num_price_tv.setText("" + detailModel.getFee1());
                    price_tv.setText("" + detailModel.getFee1());
                    isFee = 0;
                    other_fee_tv.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.commit_order_btn:
                startLoadOrderData();
                break;
        }
    }

    /**
     * 提交订单网络请求
     */
    private void startLoadOrderData() {
        int schoolId;
        int sex;
        // The school id and sex come from the child_info extra when it was passed, otherwise from
        // the loaded detail. Integer.parseInt throws NumberFormatException on a non-numeric or
        // null id. Both branches and the request below read detailModel, which is set only after
        // the first load succeeds, so nothing is sent before then.
        if (detailModel == null) return;
        if (verificationFindChildModel==null){
            schoolId = Integer.parseInt(detailModel.getSchollId());
            sex=Integer.parseInt(detailModel.getSex());
        }else {
            schoolId = Integer.parseInt(verificationFindChildModel.getSchoolId());
            sex =verificationFindChildModel.getSex();
        }
        showLoadingView();
        // The total sent is detailModel.getTotleFee() as loaded, whatever the toggle shows; the
        // equipment choice travels only as isFee.
        RetrofitFactory.getInstance()
                .adfillOrder(childId + "", courseId + "", detailModel.getTotleFee() + "", detailModel.getName(), schoolId, sex,isFee)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetAddOrderResp>io_main(FillOrderActivity.this))
                .subscribe(new RequestCallback<GetAddOrderResp>(FillOrderActivity.this) {
                    @Override
                    protected void onRequestSuccess(GetAddOrderResp response) {
                        dismissLoadingView();
                        // Only the first returned order is used; its name fills both "content" and
                        // "courseName" for OrderActivity.
                        AddOrderModel model = response.getFillOrderData.get(0);
                        Intent intent = new Intent(FillOrderActivity.this, OrderActivity.class);
                        intent.putExtra("content", model.getName());
                        intent.putExtra("totalFee", model.getTotalFee());
                        intent.putExtra("orderId", model.getOrderId());
                        intent.putExtra("youhui", model.getFavorablePrice());
                        intent.putExtra("source", "classCenter");
                        intent.putExtra("courseName", model.getName());
                        // Request code 1; whatever OrderActivity returns is handled in
                        // onActivityResult, which finishes this screen.
                        startActivityForResult(intent, 1);
                        toastMessage("提交订单成功");
                    }

                    @Override
                    protected void onRequestFailed(GetAddOrderResp response) {
                        dismissLoadingView();
                        // Code 502 shows the dialog that leads to the user's orders, 507 goes
                        // straight to the payment-success page with zero amounts and closes this
                        // screen, and any other failure shows the server message.
                        if (response.getCode() == 502) {
                            showTipDialog();
                        } else if (response.getCode() == 507) {
                            startActivity(new Intent(FillOrderActivity.this, PaySuccessActivity.class)
                                    .putExtra("totalFee", "0")
                                    .putExtra("youhui", "0")
                                    .putExtra("source", "classCenter")
                                    .putExtra("courseName", getIntent().getStringExtra("courseName")));
                            finish();
                        } else {
                            toastMessage(response.getMessage());
                        }
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    /**
     * 提示弹框，可跳转到我的订单
     */
    private void showTipDialog() {

        // The dialog is built from dialog_tip; "no_tv" only dismisses it and "to_order_tv" opens
        // MyOrderActivity first.
        final View lgview = View.inflate(this, R.layout.dialog_tip, null);
        final Dialog dialog = new Dialog(FillOrderActivity.this, R.style.CustomDialog);
        dialog.setContentView(lgview);
        // Cancelable, so the back key or an outside touch can also close it without navigating.
        dialog.setCancelable(true);
        lgview.findViewById(R.id.no_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lgview.findViewById(R.id.to_order_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order list but does not finish this activity, so returning comes back
                // to the filled order.
                startActivity(new Intent(FillOrderActivity.this, MyOrderActivity.class));
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The dialog is three quarters of the display width; on a 1080-pixel-wide display the cast
        // gives 810.
        params.width = (int) (display.getWidth() * 0.75);
        dialogWindow.setAttributes(params);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any result returned to this activity goes through the
        // mapping below.
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from OrderActivity is passed on as 1; every other code, including
        // RESULT_OK (-1) and RESULT_CANCELED (0), becomes 2, and this screen always finishes.
        if (resultCode == 1) {
            setResult(1, null);
        } else {
            setResult(2, null);
        }
        finish();
    }
}
