/*
 * Collects a phone number as the first step of either registration or password recovery, chosen by
 * the "type" string extra read in initView. On the next button, a valid number in registration
 * mode asks the server for a verification code and, on success, passes the phone to
 * RegistActivity. In recovery mode it passes the phone straight to ResetPasswordActivity. A
 * FINISH_FORGET_PASSWORD_ACTIVITY broadcast closes this screen; the receiver is registered in
 * initView and unregistered in onDestroy. initClick must run after initView because it writes into
 * agree_tv, which initView looks up.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.WebActivity;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt;

    private String type;
    private TextView agree_tv;
    private TextView errorMsg;

    /**
     * Lets other screens close this one by sending the broadcast; the action is compared against
     * the same string the filter in initView is built with.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FINISH_FORGET_PASSWORD_ACTIVITY")){
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        initClick();
    }

    private void initView() {
        // type is compared only with "regist" and "findPassword"; any other value keeps the
        // default title and the agreement line, and the next button then does nothing after phone
        // validation.
        type = getIntent().getStringExtra("type");
        backActivity();
        agree_tv = findViewById(R.id.agree_tv);
        if (type.equals("regist")){
            setPageTitle("注册");
        }else if (type.equals("findPassword")){
            setPageTitle("忘记密码");
            // The agreement line belongs to registration only, so recovery mode hides it.
            agree_tv.setVisibility(View.GONE);
        }
        errorMsg = findViewById(R.id.error_msg);
        IntentFilter filter = new IntentFilter("FINISH_FORGET_PASSWORD_ACTIVITY");
        // Paired with unregisterReceiver in onDestroy, so the receiver stays registered for
        // exactly the life of the activity.
        registerReceiver(receiver,filter);
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.delete_iv).setOnClickListener(this);
        phoneEt = findViewById(R.id.phone_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_iv:
                phoneEt.setText("");
                break;
            case R.id.next_btn:
                // Validation comes before both branches, so neither the code request nor
                // ResetPasswordActivity receives a number that StringUtils.isMobilePhone rejects.
                if (!StringUtils.isMobilePhone(phoneEt.getText().toString())){
                    toastMessage("请输入正确的手机号码");
                }else {
                    if (type.equals("regist")){
                        getVerification();
                    }else if (type.equals("findPassword")){
                        Intent intent = new Intent(this,ResetPasswordActivity.class);
                        intent.putExtra("phone",phoneEt.getText().toString());
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Requests a code for the entered phone, composed with RxSchedulers.io_main and bound to the
     * DESTROY event so no callback runs after the activity is destroyed; every callback dismisses
     * the loading view shown first.
     */
    public void getVerification() {
        showLoadingView();
        RetrofitFactory.getJsonRequestInstance().registGetCodeData(phoneEt.getText().toString()).compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage("获取验证码成功");
                        errorMsg.setVisibility(View.GONE);
                        Intent registIntent = new Intent(ForgetPasswordActivity.this,RegistActivity.class);
                        registIntent.putExtra("phone",phoneEt.getText().toString());
                        startActivity(registIntent);
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        dismissLoadingView();
                        // Server rejections show the server's message inline in error_msg while
                        // transport errors only toast; a later success hides the inline message
                        // again.
                        errorMsg.setText(response.getMessage());
                        errorMsg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage("获取验证码失败");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Builds the agreement line as a fixed prefix followed by a SpannableString whose single
     * clickable span covers the whole title, from 0 to text.length().
     */
    private void initClick(){
        String text = "《课袋管家用户注册协议》";
        int magenta = Color.parseColor("#ff00ff");
        ClickableSpan myClickableSpan = new MyClickableSpan(magenta, this);
        //生成SpannableString
        SpannableString spannableString = new SpannableString(text);
        //设置点击事件
        int color = Color.rgb(0, 0, 255);
        MyClickableSpan clickableSpan = new MyClickableSpan(color, this);
        // The attached span carries Color.rgb(0, 0, 255), that is 0xFF0000FF, which differs from
        // parseColor("#ff00ff") = 0xFFFF00FF, so clicking it takes the else branch in
        // MyClickableSpan.onClick.
        spannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText replaces earlier content before the span is appended; without the
        // LinkMovementMethod set below, the span would not receive clicks.
        agree_tv.setText("点击“下一步”代表同意");
        //添加协议链接
        agree_tv.append(spannableString);
        //开始响应点击事件
        agree_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable span that opens WebActivity with one of two pages, chosen in onClick by comparing
     * its color field with magenta.
     */
    public class MyClickableSpan extends ClickableSpan {
        public MyClickableSpan(int color, Context context) {
            super();
            this.color = color;
            this.context = context;
        }

        public MyClickableSpan(int color, int bgcolor, Context context) {
            super();
            this.color = color;
            this.bgcolor = bgcolor;
            this.context = context;
        }

        public MyClickableSpan(String string, Context context) {
            super();
            this.string = string;
            this.context = context;
        }

        Context context;
        int color;
        int bgcolor;
        String string;

        /**
         * Drawing ignores the color field: every instance is painted blue and without underline,
         * whatever color it was built with.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //设置文字的颜色
            ds.setColor(Color.BLUE);
            //超链接形式的下划线，false表示不显示下划线，true表示显示下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Instances built with the String constructor keep color at 0, so they also open the
            // second page.
            if (color == Color.parseColor("#ff00ff")) {
                Intent intent = new Intent(ForgetPasswordActivity.this,WebActivity.class);
                intent.putExtra("url","http://api.app.example/web/register/service3");
                startActivity(intent);
            } else {
                Intent intent = new Intent(ForgetPasswordActivity.this,WebActivity.class);
                intent.putExtra("url","http://api.app.example/web/register/service2");
                startActivity(intent);
            }
        }
    }

}
