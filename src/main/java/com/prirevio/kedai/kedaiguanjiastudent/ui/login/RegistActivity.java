/*
 * Second step of registration: takes the phone passed in by ForgetPasswordActivity, lets the user
 * enter the verification code and a password twice, and submits all three to the server. A
 * 60-second countdown starts once the views are set up and again each time the resend label is
 * tapped, keeping the label unclickable until it reaches zero. On success, the phone and password
 * go on to CompleteInfomationActivity and this screen finishes. The agreement checkbox state is
 * mirrored into checkState.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText codeEt;
    private EditText passwordEt;
    private EditText againPasswordEt;
    private TextView codeTv;
    private CheckBox checkBox;
    private String phoneString;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * timer thread run there and may touch codeTv.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left; decremented on the timer thread and reset to 60 when a countdown ends.
     */
    private int currentSecond = 60;
    // The running countdown, cancelled when the screen is destroyed.
    private Timer countDownTimer;
    /**
     * Starts true, so registration is allowed until the checkbox is unchecked; onCheckedChanged
     * keeps it in step.
     */
    private boolean checkState = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtity_regist);

        phoneString = getIntent().getStringExtra("phone");
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("手机号验证");
        findViewById(R.id.regist_btn).setOnClickListener(this);
        codeTv = findViewById(R.id.send_code_btn);
        codeTv.setOnClickListener(this);
        checkBox = findViewById(R.id.check_box_text);
        checkBox.setOnCheckedChangeListener(this);
        codeEt = findViewById(R.id.code_et);
        passwordEt = findViewById(R.id.login_passwordet);
        againPasswordEt = findViewById(R.id.password_again_et);
        startCountDown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_btn:
                if (TextUtils.isEmpty(codeEt.getText().toString())) {
                    toastMessage("验证码不能为空");
                } else {
                    // Checks run in order: code present, password at least 6 characters, both
                    // entries equal, agreement accepted; the first failure toasts and stops. A
                    // short password clears both fields, a mismatch clears only the second.
                    if (passwordEt.getText().toString().length() < 6) {
                        toastMessage("密码长度不能少于6位");
                        passwordEt.setText("");
                        againPasswordEt.setText("");
                    } else {
                        if (!passwordEt.getText().toString().equals(againPasswordEt.getText().toString())) {
                            toastMessage("两次密码输入不一致");
                            againPasswordEt.setText("");
                        } else {
                            if (checkState) {
                                startRegist();
                            } else {
                                toastMessage("请同意用户协议");
                            }
                        }
                    }
                }
                break;
            case R.id.send_code_btn:
                // Requests a new code and restarts the countdown; the label can only be tapped
                // after the previous countdown has finished and made it clickable again.
                getVerification();
                startCountDown();
                break;
        }
    }

    /**
     * Sends phone, password and code together; on success the password is read again from
     * passwordEt and passed on as the "password" extra.
     */
    private void startRegist() {
        String password = passwordEt.getText().toString();
        String codeString = codeEt.getText().toString();
        showLoadingView();
        RetrofitFactory.getJsonRequestInstance().registData(phoneString, password, codeString).compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage("注册成功");
                        Intent intent = new Intent(RegistActivity.this, CompleteInfomationActivity.class);
                        intent.putExtra("phone", phoneString);
                        intent.putExtra("password", passwordEt.getText().toString());
                        startActivity(intent);
                        RegistActivity.this.finish();
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage("注册失败");
                    }
                });
    }

    /**
     * Unlike the request in ForgetPasswordActivity, this one shows no loading view and reports
     * every outcome only as a toast; the countdown is started by the caller, not by the response.
     */
    public void getVerification() {
        RetrofitFactory.getJsonRequestInstance().registGetCodeData(phoneString).compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        toastMessage("获取验证码成功");
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("获取验证码失败");
                    }
                });
    }

    /**
     * Ticks run on the Timer's own thread, the first one second after scheduling and then every
     * second. Example: from 60, the first tick shows 59; the sixtieth reaches 0 and posts the
     * reset to 60, the resend label, re-enabled clicking and cancellation of this timer.
     */
    private void startCountDown() {
        final Timer timer = new Timer();
        // Only the latest timer is kept, and that is the one onDestroy cancels.
        countDownTimer = timer;
        codeTv.setClickable(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentSecond -= 1;
                if (currentSecond == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentSecond = 60;
                            codeTv.setText("重新获取验证码");
                            codeTv.setClickable(true);
                            timer.cancel();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // currentSecond is read when this runnable runs on the main thread,
                            // not when it was posted.
                            codeTv.setText("剩余" + currentSecond + "秒");
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkState = isChecked;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where initView never reached startCountDown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
