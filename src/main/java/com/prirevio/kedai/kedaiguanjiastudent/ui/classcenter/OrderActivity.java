/*
 * Shows an order's description and fee with a payment countdown, and on confirm fetches payment
 * data from the server, pays through the Alipay-based PayType helper, then asks the server to
 * confirm. Intent extras drive the whole screen: content, totalFee, orderNumber, signType, time,
 * courseEndDate, orderId, source and youhui. The path is sure_btn click → getOrderData → pay →
 * PayType callback → paySecondesSure, and each request dismisses the loading view in every
 * callback branch. A confirmed payment posts RefreshOrderModel on EventBus, opens
 * PaySuccessActivity, sets result 1 and finishes. Back sets result 2, and when the countdown ends
 * the confirm button is disabled.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.PayResultModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.eventmodel.RefreshOrderModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.PaySuccessActivity;
import com.prirevio.kedai.kedaiguanjiastudent.widget.CountdownView;
import com.prirevio.kedai.kedaiguanjiastudent.zfb_pay.PayType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderActivity extends BaseActivity implements View.OnClickListener, CountdownView.OnCountdownEndListener {
    private Button back_btn;
    private IWXAPI wxApi;
    private boolean isWeiXinPay = true;
    private boolean isZhiFuBaoPay = false;
    private TextView sure_btn;
    private ImageView weixinIv;
    private ImageView zhifubaoIv;
    private static final String COUNTDOWN_TAG = "countdown";
    private CountdownView countdownView;
    private String content;
    private String totalFee;
    private String orderNumber;
    /**
     * Text put on the confirm button by onEnd once the countdown reaches zero.
     */
    private String canPay = "该订单已过期";
    /**
     * Read with a default of 1; the value 2 makes the countdown run to courseEndDate instead of
     * the time extra.
     */
    private int signType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        totalFee = intent.getStringExtra("totalFee");
        orderNumber = intent.getStringExtra("orderNumber");
        signType = intent.getIntExtra("signType", 1);
        // Only a present description overwrites the layout text, while totalFee is set even when
        // the extra is missing.
        if (content != null) {
            setText(R.id.content_tv, content);
        }
        setText(R.id.fee_tv, totalFee);
        initView();
    }

    private void initView() {
        setPageTitle("支付订单");
        back_btn = findViewById(R.id.return_btn);
        back_btn.setOnClickListener(this);
        back_btn.setVisibility(View.VISIBLE);
        sure_btn = findViewById(R.id.sure_btn);
        findViewById(R.id.weixin_pay).setOnClickListener(this);
        findViewById(R.id.zhifubao_pay).setOnClickListener(this);
        weixinIv = findViewById(R.id.weixin_check_iv);
        weixinIv.setImageResource(R.mipmap.circle_orange);
        zhifubaoIv = findViewById(R.id.zhifubao_check_iv);
        sure_btn.setText("确定支付");
        countdownView = findViewById(R.id.count_down_view);
        countdownView.setTag(COUNTDOWN_TAG);
        // Both extras default to 1800 * 1000 ms, which is 30 minutes, and that default doubles as
        // the marker for no deadline being passed.
        long time = getIntent().getLongExtra("time", 1800 * 1000);
        long courseEndDate = getIntent().getLongExtra("courseEndDate", 1800 * 1000);
        // A passed time is read as an absolute epoch-millisecond deadline and turned into what
        // remains, e.g. now + 3,600,000 gives a one-hour countdown; a missing time keeps the fixed
        // 30 minutes even when signType is 2.
        if (time != 1800 * 1000) {
            if (signType == 2) {
                time = courseEndDate - System.currentTimeMillis();
            } else {
                time = time - System.currentTimeMillis();
            }
        }
        // 24 * 60 * 60 * 1000 = 86,400,000 ms still fits in int, so countdowns longer than a day
        // switch the view to a custom field layout before starting.
        if (time > 24 * 60 * 60 * 1000) {
            countdownView.customTimeShow(true, true, true, true, false);
        }
        countdownView.start(time);
        countdownView.setOnCountdownEndListener(this);
        sure_btn.setOnClickListener(this);
    }

    private void pay(final Context context, String json) {
        PayType payType = new PayType();
        PayType.SucceedPay succeedPay = new PayType.SucceedPay() {
            @Override
            public void callBack(Boolean back, String s) {
                // Success is decided by a substring of the helper's message, not by the Boolean
                // flag; only then is the server asked to confirm.
                if (s.contains("支付成功")) {
                    paySecondesSure();
                } else {
                    Toast.makeText(context, s.toString(), Toast.LENGTH_LONG).show();
                }
            }
        };
        // The first replace already removes every double quote, so the string handed to the SDK
        // helper carries no quotes.
        payType.pay_zfb(context, json.replace("\"", "").replace("\"", "").replace("\"", ""), succeedPay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // Result code 2 tells the caller the user left without paying; the success paths
                // use 1.
                setResult(2, null);
                finish();
                break;
            case R.id.sure_btn:
                getOrderData();
                break;
        }
    }

    private void weiXinPay() {
        toastMessage("微信支付");
        if (wxApi == null) {
            // The API object is created and registered once, then reused on later calls.
            wxApi = WXAPIFactory.createWXAPI(this, "你的微信APP_ID");
            wxApi.registerApp("你的微信APP_ID");
        }
        try {
            PayReq req = new PayReq();
            req.appId = "你的APP_ID";
            req.partnerId = "你的商户号";
            req.prepayId = "你的prepayId";
            req.nonceStr = "你的nonceStr";
            req.timeStamp = "你的TimeStamp";
            req.packageValue = "Sign=WXPay";
            req.sign = "你的签名";
            req.extData = "app data";
            // Any exception from building or sending the request is only logged, so the user sees
            // just the earlier toast.
            wxApi.sendReq(req);
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
        }
    }

    private void zfbPay() {
        // Only shows a toast; the real Alipay flow runs through pay and PayType.
        toastMessage("支付宝支付");
    }

    @Override
    public void onEnd(CountdownView cv) {
        // Setting clickable to false blocks further payment attempts after expiry.
        sure_btn.setClickable(false);
        sure_btn.setText(canPay);
    }

    private void getOrderData() {
        showLoadingView();
        // Long.parseLong throws NumberFormatException if the orderId extra is missing or not
        // numeric. bindUntilEvent(DESTROY) drops the callbacks once the activity is destroyed, and
        // io_main delivers them on the main thread.
        RetrofitFactory.getJsonRequestInstance().adfillOrder_text(Long.parseLong(getIntent().getStringExtra("orderId")))
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY)).compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp T) {
                        dismissLoadingView();
                        T.getJsonString();
                        // Double quotes and square brackets are stripped from the response JSON so
                        // a bare order string reaches pay.
                        pay(OrderActivity.this, T.getJsonString().replace("\"", "").replace("\"", "").replace("[", "").replace("]", ""));
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp T) {
                        // Code 507 is taken as the order being already paid, so the same success
                        // flow as paySecondesSure runs without opening the payment SDK. Other codes
                        // show the server's message.
                        if (T.getCode() == 507) {
                            dismissLoadingView();
                            Toast.makeText(OrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new RefreshOrderModel());
                            try {
                                // A missing source extra throws a NullPointerException that the
                                // empty catch swallows, so no success screen opens but the result
                                // and finish still run. Any source other than classCenter is sent
                                // on as outsideSchool.
                                if (getIntent().getStringExtra("source").equals("classCenter")) {
                                    startActivity(new Intent(OrderActivity.this, PaySuccessActivity.class).putExtra("orderId", getIntent().getStringExtra("orderId")).putExtra("totalFee", totalFee).putExtra("youhui", getIntent().getStringExtra("youhui")).putExtra("source", "classCenter").putExtra("courseName", content));
                                } else {
                                    startActivity(new Intent(OrderActivity.this, PaySuccessActivity.class).putExtra("orderId", getIntent().getStringExtra("orderId")).putExtra("totalFee", totalFee).putExtra("youhui", getIntent().getStringExtra("youhui")).putExtra("source", "outsideSchool").putExtra("courseName", content));
                                }
                            } catch (Exception e) {

                            }
                            // Result code 1 tells the caller the order is paid.
                            setResult(1, null);
                            finish();
                        } else {
                            dismissLoadingView();
                            toastMessage(T.getMessage());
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
     * 支付宝支付成功，服务器二次确认
     */
    private void paySecondesSure() {
        showLoadingView();
        // Runs after the SDK callback reports success and asks the server to confirm the payment
        // for the same orderId; the success branch repeats the 507 handling in getOrderData.
        RetrofitFactory.getJsonRequestInstance().paySecondSure(Long.parseLong(getIntent().getStringExtra("orderId")))
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY)).compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp T) {
                        dismissLoadingView();
                        Toast.makeText(OrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshOrderModel());
                        try {
                            if (getIntent().getStringExtra("source").equals("classCenter")) {
                                startActivity(new Intent(OrderActivity.this, PaySuccessActivity.class).putExtra("orderId", getIntent().getStringExtra("orderId")).putExtra("totalFee", totalFee).putExtra("youhui", getIntent().getStringExtra("youhui")).putExtra("source", "classCenter").putExtra("courseName", content));
                            } else {
                                startActivity(new Intent(OrderActivity.this, PaySuccessActivity.class).putExtra("orderId", getIntent().getStringExtra("orderId")).putExtra("totalFee", totalFee).putExtra("youhui", getIntent().getStringExtra("youhui")).putExtra("source", "outsideSchool").putExtra("courseName", content));
                            }
                        } catch (Exception e) {

                        }

                        setResult(1, null);
                        finish();
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp T) {
                        // When the server does not confirm, the user is sent toward the order list
                        // through a modal dialog rather than the success screen.
                        goToOrderActivity();
                        dismissLoadingView();
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        // A network error only hides the loader, leaving the user on this screen.
                        dismissLoadingView();
                    }
                });
    }

    private void goToOrderActivity() {
        View view = View.inflate(this, R.layout.dialog_go_to_order, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);

        // Not cancelable, so the dialog's button is the only way out.
        dialog.setCancelable(false);

        view.findViewById(R.id.add_child).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order list, then closes both the dialog and this activity.
                startActivity(new Intent(OrderActivity.this, MyOrderActivity.class));
                dialog.dismiss();
                finish();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        // Worked example on a 1080 x 1920 display: width 1080 * 0.75 = 810 and height 1920 / 3.5 =
        // 548.57, cast down to 548.
        params.width = (int) (display.getWidth() * 0.75);    // 宽度设置为屏幕的0.75
        params.height = (int) (display.getHeight() * 1 / 3.5);

        dialogWindow.setAttributes(params);

        dialog.show();
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by PayTask.payV2; PayResultModel pulls
                    // resultStatus out of it.
                    PayResultModel payResult = new PayResultModel((Map<String, String>) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        // This path finishes without any server confirmation or result code,
                        // unlike paySecondesSure.
                        finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        Toast.makeText(OrderActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Wraps one order string and calls the SDK's payV2 inside run; it is meant to be run on a
     * thread of its own.
     */
    class PayRunnable implements Runnable {
        String orderInfo;
        public PayRunnable(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(OrderActivity.this);
            // payV2 blocks until the payment UI returns; the boolean asks the SDK to show its
            // loading indicator.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The result goes back through mHandler so toasts and finish run on the main thread.
            mHandler.sendMessage(msg);
        }

    }


}
