/*
 * Builds the order form for a training course: it loads the course's fees, time slots and
 * group-price tiers for the current user, lets the user pick a head count and whether the second
 * fee is included, shows the subtotal and discount, and submits the order. The first network load
 * fills the shared `model` field, and every later price update reads it, so nothing is priced
 * until that call succeeds. `setPrice` picks the per-person fees, `setMoney` writes the labels and
 * the subtotal, and `totalFee` always takes the subtotal's value. Contact details come from saved
 * preferences or from the reservation-info screen, and submitting needs them.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.FillOrdrerTimeOutAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.AddOrderModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.CourseGroupModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.FillOrderModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetAddOrderResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetFillOrderResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.OrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.PaySuccessActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollListView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 培训班填写订单界面
 */
public class StudyTrainingFillOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the reservation-info screen, matched again in onActivityResult.
     */
    private static final int GET_INFO_INTENT = 1;
    private FillOrdrerTimeOutAdapter fillOrdrerTimeAdapter;
    private NoScrollListView listView;
    private ImageView person_num_down_btn, person_num_up_btn, equipmentIv;
    private TextView coures_fee_tv, other_fee_tv, num_price_tv, youhui_money_tv, price_tv, personNumTv;
    /**
     * Course time strings handed to the adapter; filled once, when the order info loads.
     */
    private List<String> list;
    /**
     * The minus button never lowers this below 1.
     */
    private int personNum = 1;// 默认报名人数
    private List<CourseGroupModel> groupModels;
    /**
     * Stays null until the first load succeeds; the equipment toggle and setPrice test it before
     * reading fees.
     */
    private FillOrderModel model;
    private int courseId, sex, grade;
    /**
     * Flips on every tap of the equipment row, even before the model has loaded, while isChoose
     * only follows it once the model is present.
     */
    private boolean isEquipmentCheck = true;
    private String phoneString, parentName, childName;
    /**
     * Sent as a string with the order; set to fee1 + fee2 on load, then replaced by the subtotal
     * each time setMoney runs.
     */
    private double totalFee;
    private int isFee = 1; // 是否购买器材 1是，0否
    /**
     * Decides whether fee2 counts toward the subtotal and the discount baseline.
     */
    private Boolean isChoose = true;
    private int courseType;// 课程类型
    private int social;// 为1时按小孩/大人费用显示

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_training_fill_order);

        Intent intent = getIntent();
        // A missing extra gives 0 for course id, course type and social.
        courseId = intent.getIntExtra("courseId", 0);
        courseType = intent.getIntExtra("courseType", 0);
        social = intent.getIntExtra("social" , 0);
        initView();
    }

    private void initView() {

        backActivity();
        setPageTitle("填写订单");
        listView = findViewById(R.id.time_lv);
        findViewById(R.id.fill_signup_info_ll).setOnClickListener(this);
        person_num_down_btn = findViewById(R.id.person_num_down_btn);
        person_num_up_btn = findViewById(R.id.person_num_up_btn);
        coures_fee_tv = findViewById(R.id.coures_fee_tv);
        other_fee_tv = findViewById(R.id.other_fee_tv);
        num_price_tv = findViewById(R.id.num_price_tv);
        youhui_money_tv = findViewById(R.id.youhui_money_tv);
        price_tv = findViewById(R.id.price_tv);
        findViewById(R.id.commit_order_btn).setOnClickListener(this);
        findViewById(R.id.equipment_ll).setOnClickListener(this);
        personNumTv = findViewById(R.id.person_num_tv);
        equipmentIv = findViewById(R.id.equipment_iv);

        list = new ArrayList<>();
        fillOrdrerTimeAdapter = new FillOrdrerTimeOutAdapter(StudyTrainingFillOrderActivity.this, list);
        listView.setAdapter(fillOrdrerTimeAdapter);

        groupModels = new ArrayList<>();

        person_num_down_btn.setOnClickListener(this);
        person_num_up_btn.setOnClickListener(this);

        // Contact details are restored only when a parent name was saved earlier; otherwise they
        // stay null and submitting is refused until the reservation-info screen returns them.
        SharedPreferences sharedPreferences = getSharedPreferences("appointment", Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("parentName", null);
        if (name != null) {
            parentName = sharedPreferences.getString("parentName", null);
            phoneString = sharedPreferences.getString("phone", null);
            childName = sharedPreferences.getString("childName", null);
            grade = sharedPreferences.getInt("grade", 0);
            sex = sharedPreferences.getInt("sex", 0);
            setText(R.id.info_tv, childName + " " + phoneString);
        }

        startLoadOrderInfo();
    }

    /**
     * Fetches the order info for the logged-in user and course; the request is dropped when the
     * activity is destroyed, and the callback runs on the main thread.
     */
    private void startLoadOrderInfo() {
        showLoadingView();
        RetrofitFactory
                .getInstance()
                .fillOrderOut(
                        UserToken.getInstance().getUserModel().getId(),
                        courseId

                )
                .compose(this.<GetFillOrderResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetFillOrderResp>io_main(this))
                .subscribe(
                        new RequestCallback<GetFillOrderResp>(this) {
                            @Override
                            protected void onRequestSuccess(GetFillOrderResp response) {
                                dismissLoadingView();
                                List<FillOrderModel> fillOrderModels = response.getFillOrderData;
                                // Only the first element of the response list is used.
                                model = fillOrderModels.get(0);
                                if (!TextUtils.isEmpty(model.getIntroduction())) {
                                    setText(R.id.content_tv, model.getIntroduction());
                                }
                                // A number joined with "" is never an empty string, so this block
                                // runs whenever a model arrives; it shows the one-person price
                                // with fee2 included, e.g. fee1 100 and fee2 20 show 120.
                                if (!TextUtils.isEmpty(model.getFee1() + "")) {
                                    if(social == 1){
                                        coures_fee_tv.setText("小孩费用：" + "¥" + model.getFee1());
                                    }else{
                                        coures_fee_tv.setText("课时费：" + "¥" + model.getFee1());
                                    }
                                    num_price_tv.setText(model.getFee1() + model.getFee2() + "");
                                    price_tv.setText("¥" + (model.getFee1() + model.getFee2()));
                                    totalFee = model.getFee1() + model.getFee2();
                                }
                                if (!TextUtils.isEmpty(model.getFee2() + "")) {
                                    if(social == 1){
                                        other_fee_tv.setText("大人费用: ¥" + model.getFee2() + "  (可选)");
                                    }else {
                                        other_fee_tv.setText("器材费: ¥" + model.getFee2() + "  (可选)");
                                    }

                                }
                                if (!TextUtils.isEmpty(model.getTotleFee() + "")) {

                                }
                                // Time slots are added only when the list is present and not
                                // empty.
                                if (model.getCourseTime() != null && model.getCourseTime().size() > 0) {
                                    list.addAll(model.getCourseTime());
                                    fillOrdrerTimeAdapter.notifyDataSetChanged();
                                }

                                // Group tiers are copied only if there are any; getCourseGroup()
                                // is read here without a null check.
                                if (model.getCourseGroup().size() > 0) {
                                    groupModels.addAll(model.getCourseGroup());
                                }
                            }

                            @Override
                            protected void onRequestFailed(GetFillOrderResp response) {
                                dismissLoadingView();
                                toastMessage(response.getMessage());
                            }

                            @Override
                            protected void onRequestError(Throwable throwable) {
                                dismissLoadingView();
                                toastMessage(R.string.error_msg);
                            }
                        }
                );
    }


    @Override
    public void onClick(View view) {
        // Handles the info row, the equipment toggle, the submit button and the head-count
        // buttons.
        switch (view.getId()) {
            case R.id.fill_signup_info_ll:

                Intent intent = new Intent(StudyTrainingFillOrderActivity.this, StudyTrainingReservationInfoActivity.class);
                startActivityForResult(intent, GET_INFO_INTENT);
                break;
            case R.id.equipment_ll:
                // Changing the flag flips the check icon, the fee2 text colour and isFee (1 or 0,
                // sent with the order).
                isEquipmentCheck = !isEquipmentCheck;
                if (model != null) {

                    if (isEquipmentCheck) {
                        equipmentIv.setImageResource(R.mipmap.check_yellow);
                        isChoose = true;
                        isFee = 1;
                        // This change to totalFee is overwritten when setPrice calls setMoney,
                        // which sets totalFee to the new subtotal.
                        totalFee = totalFee + model.getFee2();
                        other_fee_tv.setTextColor(Color.parseColor("#ffab19"));

                    } else {
                        equipmentIv.setImageResource(R.mipmap.check_grey);
                        isChoose = false;
                        isFee = 0;
                        totalFee = totalFee - model.getFee2();
                        other_fee_tv.setTextColor(Color.parseColor("#999999"));

                    }

                    setPrice(personNum);
                }
                break;
            case R.id.commit_order_btn:
                // Contact details must come from preferences or the info screen first.
                if (TextUtils.isEmpty(parentName)) {
                    toastMessage("请先填写预约信息");
                    return;
                }
                // After the minus button's floor of 1 this check does not fail, but it still
                // stands between the click and the request.
                if (personNum <= 0) {
                    toastMessage("请至少添加一人");
                    return;
                }
                startCommitOrder();
                break;
            case R.id.person_num_down_btn:
                // At 1 the minus tap returns early, so the count and prices stay as they are.
                if (personNum == 1) {
                    return;
                } else {
                    personNum--;
                }
                personNumTv.setText(personNum + "");
                setPrice(personNum);
                break;
            case R.id.person_num_up_btn:
                personNum++;
                personNumTv.setText(personNum + "");
                setPrice(personNum);
                break;
        }
    }

    /**
     * Posts the order with the current totalFee, isFee, head count, course name and contact
     * fields; the course name comes from `model`, so the load must have succeeded first.
     */
    private void startCommitOrder() {
        showLoadingView();
        RetrofitFactory
                .getInstance()
                .commitOrderOut(
                        UserToken.getInstance().getUserModel().getId() + "",
                        courseId + "",
                        totalFee + "",
                        isFee,
                        personNum,
                        model.getName(),
                        parentName,
                        phoneString,
                        childName,
                        grade,
                        sex,
                        "",
                        courseType
                )
                .compose(this.<GetAddOrderResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetAddOrderResp>io_main(this))
                .subscribe(
                        new RequestCallback<GetAddOrderResp>(this) {
                            @Override
                            protected void onRequestSuccess(GetAddOrderResp response) {
                                dismissLoadingView();
                                // This local `model` hides the field; its name, total, order id
                                // and discount go to the payment screen, and this form then
                                // closes.
                                AddOrderModel model = response.getFillOrderData.get(0);
                                Intent intent = new Intent(StudyTrainingFillOrderActivity.this, OrderActivity.class);
                                intent.putExtra("content", model.getName());
                                intent.putExtra("totalFee", model.getTotalFee());
                                intent.putExtra("orderId", model.getOrderId());
                                intent.putExtra("youhui", model.getFavorablePrice());
                                intent.putExtra("source", "outsideSchool");
                                startActivity(intent);
                                toastMessage("提交订单成功");
                                finish();
                            }

                            @Override
                            protected void onRequestFailed(GetAddOrderResp response) {
                                dismissLoadingView();
                                // Code 502 opens a dialog offering to go to the user's orders;
                                // code 507 opens the pay-success screen with zero amounts and
                                // closes this form; any other code shows the server message.
                                if (response.getCode() == 502) {
                                    showTipDialog();
                                } else if (response.getCode() == 507) {
                                    // Uses the field `model` for the course name, because the
                                    // local one exists only in the success callback.
                                    startActivity(new Intent(StudyTrainingFillOrderActivity.this, PaySuccessActivity.class).putExtra("totalFee", "0").putExtra("youhui", "0").putExtra("source", "outsideSchool").putExtra("courseName", model.getName()));
                                    finish();
                                } else {
                                    toastMessage(response.getMessage());
                                }
                            }

                            @Override
                            protected void onRequestError(Throwable throwable) {
                                dismissLoadingView();
                                toastMessage(R.string.error_msg);
                            }
                        }
                );
    }

    /**
     * Builds a cancelable dialog with two actions: dismiss it, or open the order list and then
     * dismiss it.
     */
    private void showTipDialog() {
        View view = View.inflate(this, R.layout.dialog_tip, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        view.findViewById(R.id.no_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.to_order_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StudyTrainingFillOrderActivity.this, MyOrderActivity.class));
                dialog.dismiss();
            }
        });

        //调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes 75% of the display width, e.g. 1080 px gives 810 px.
        lp.width = (int) (display.getWidth() * 0.75);
        dialogWindow.setAttributes(lp);

        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, which leaves the earlier contact details in
        // place.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case GET_INFO_INTENT:
                        // The returned details replace those loaded from preferences and are shown
                        // in the info row.
                        parentName = data.getStringExtra("parentName");
                        phoneString = data.getStringExtra("phone");
                        childName = data.getStringExtra("childName");
                        grade = data.getIntExtra("grade", 0);
                        sex = data.getIntExtra("sex", 0);
                        setText(R.id.info_tv, childName + " " + phoneString);
                        break;
                }
                break;

        }

    }

    /**
     * Picks per-person fees for the head count, has setMoney show the subtotal, then shows the
     * total and the discount against the base fees; with no model it only shows a network-error
     * toast.
     */
    private void setPrice(int personNum) {
        if (model != null) {

            // With no tiers, the base fees are multiplied by the head count.
            if (model.getCourseGroup().size() == 0) {

                setMoney(model.getFee1() * personNum, model.getFee2() * personNum, model.getFee1(), model.getFee2());

                // The total label repeats the subtotal text that setMoney just wrote.
                price_tv.setText("¥" + (num_price_tv.getText().toString()));
                if (isChoose) {
                    // Discount equals the head count times the base fees minus the subtotal, e.g.
                    // base 100 + 20, tier 90 + 15, four people: 480 − 420 = 60.
                    youhui_money_tv.setText("¥" + round(personNum * (model.getFee1() + model.getFee2()) - Double.parseDouble(num_price_tv.getText().toString())));
                } else {

                    // Without fee2, only fee1 forms the baseline, so the discount compares fee1
                    // amounts only.
                    youhui_money_tv.setText("¥" + round((personNum * (model.getFee1())) - Double.parseDouble(num_price_tv.getText().toString())));
                }
                return;
            }

            // Walks the tiers in list order and stops at the first tier whose people number is
            // above the head count, using the tier before it (or the base fees if that is the
            // first tier); e.g. thresholds 3 and 5 give base fees for 2, tier one for 4, tier two
            // for 6.
            for (int i = 0; i < model.getCourseGroup().size(); i++) {
                if (personNum >= model.getCourseGroup().get(i).getPeopleNumber()) {

                    // When the count reaches the last tier's threshold, that tier is used.
                    if (i == model.getCourseGroup().size() - 1) {

                        setMoney(model.getCourseGroup().get(i).getGroupFee1() * personNum, model.getCourseGroup().get(i).getGroupFee2() * personNum, model.getCourseGroup().get(i).getGroupFee1(), model.getCourseGroup().get(i).getGroupFee2());

                        break;
                    }


                } else {

                    // A count below the first tier's threshold falls back to the base fees.
                    if (i == 0) {

                        setMoney(model.getFee1() * personNum, model.getFee2() * personNum, model.getFee1(), model.getFee2());
                    } else {

                        setMoney(model.getCourseGroup().get(i - 1).getGroupFee1() * personNum, model.getCourseGroup().get(i - 1).getGroupFee2() * personNum, model.getCourseGroup().get(i - 1).getGroupFee1(), model.getCourseGroup().get(i - 1).getGroupFee2());

                    }

                    break;
                }


            }

            // Same total and discount display as the no-tier path, now based on the tier just
            // chosen.
            price_tv.setText("¥" + (num_price_tv.getText().toString()));

            if (isChoose) {
                youhui_money_tv.setText("¥" + round(personNum * (model.getFee1() + model.getFee2()) - Double.parseDouble(num_price_tv.getText().toString())));
            } else {
                youhui_money_tv.setText("¥" + round((personNum * (model.getFee1())) - Double.parseDouble(num_price_tv.getText().toString())));
            }

        } else {
            Toast.makeText(this, "网络异常，请重试。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first two arguments are the subtotals for the head count; the last two are the
     * per-person fees shown in the labels.
     */
    private void setMoney(double fee1, double feel2, double oneFeel, double oneFeel2) {

        // A social value of 1 labels the fees as child and adult prices instead of course fee and
        // equipment fee.
        if (social == 1) {
            coures_fee_tv.setText("小孩费用：" + "¥" + oneFeel);
            other_fee_tv.setText("大人费用:" + "¥ " + oneFeel2 + "  (可选)");
        } else {
            coures_fee_tv.setText("课时费：" + "¥" + oneFeel);
            other_fee_tv.setText("器材费:" + "¥ " + oneFeel2 + "  (可选)");
        }

        // Each part is rounded to cents before adding, and fee2 is left out when it is not chosen.
        double roundFee1 = round(fee1);
        double roundFeel2 = round(feel2);
        if (isChoose) {
            num_price_tv.setText((roundFee1 + roundFeel2) + "");
        } else {
            num_price_tv.setText(roundFee1 + "");
        }
        // totalFee is read back from the displayed subtotal text, so the submitted amount matches
        // what the user sees.
        totalFee = Double.parseDouble(num_price_tv.getText().toString());


    }

    /**
     * Half-up rounding to two places; BigDecimal(double) keeps the exact binary value, so 2.675
     * becomes 2.67 because its stored value is slightly below 2.675.
     */
    private double round(double value) {
        BigDecimal bg = new BigDecimal(value);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
