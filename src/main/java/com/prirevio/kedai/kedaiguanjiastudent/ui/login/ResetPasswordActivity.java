/*
 * Resets a forgotten password for the phone number passed in the "phone" intent extra. Tapping the
 * send button requests a verification code and starts a 60-second countdown that keeps that button
 * disabled. Tapping confirm first checks the code and both password fields on the device, then
 * sends the phone, password and code to the server. Both requests go through RxSchedulers.io_main
 * and are bound to DESTROY, so their callbacks stop once the screen is destroyed. On success the
 * new password is stored in LoginProxy, a "FINISH_FORGET_PASSWORD_ACTIVITY" broadcast is sent and
 * the screen finishes.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordEt;
    private EditText againPasswordEt;
    private EditText codeEt;
    private TextView codeTv;

    private String phoneString;

    /**
     * Created along with the activity on the main thread, so it is bound to the main looper; the
     * timer's background thread posts its view updates through it.
     */
    private Handler handler = new Handler();

    /**
     * Seconds left in the countdown. The timer thread decrements it and the main thread resets it
     * to 60 once it reaches zero, so the first tick shows 59 and the sixtieth tick reaches 0.
     */
    private int currentSecond = 60;
    // The running countdown, cancelled when the screen is destroyed.
    private Timer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        initView();

        phoneString = getIntent().getStringExtra("phone");
    }

    private void initView() {
        backActivity();
        setPageTitle("忘记密码");

        findViewById(R.id.sure_btn).setOnClickListener(this);

        codeTv = findViewById(R.id.send_code_btn);
        codeTv.setOnClickListener(this);
        codeEt = findViewById(R.id.code_et);
        passwordEt = findViewById(R.id.password_et);
        againPasswordEt = findViewById(R.id.again_password_et);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: an empty code, then a password
        // shorter than 6 characters (for example "12345", which clears both fields), then a
        // mismatch, which clears only the confirm field.
        switch (v.getId()) {
            case R.id.sure_btn:
                if (TextUtils.isEmpty(codeEt.getText().toString())) {
                    toastMessage("验证码不能为空");
                } else if (passwordEt.getText().toString().length() < 6) {
                    toastMessage("密码长度不能少于6位");
                    passwordEt.setText("");
                    againPasswordEt.setText("");
                } else if (!passwordEt.getText().toString().equals(againPasswordEt.getText().toString())) {
                    toastMessage("两次密码输入不一致");
                    againPasswordEt.setText("");
                } else {
                    startChange();
                }
                break;
            // The countdown starts as soon as the code is requested, whatever the outcome of the
            // request.
            case R.id.send_code_btn:
                getCode();
                startCountDown();
                break;
            default:
                break;
        }
    }

    private void startChange() {
        showLoadingView();
        String password = passwordEt.getText().toString();
        String code = codeEt.getText().toString();

        RetrofitFactory.getJsonRequestInstance().
                changePasswordData(phoneString, password, code)
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {

                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage("修改密码成功");
                        // Stores the text still in the password field, so the saved login password
                        // matches the one just accepted by the server.
                        LoginProxy.getInstance().setLoginPassword(passwordEt.getText().toString());
                        // Announces the completed change under this action name to any registered
                        // receiver before this screen closes.
                        Intent intent = new Intent("FINISH_FORGET_PASSWORD_ACTIVITY");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage("修改密码失败");
                    }
                });

    }

    private void getCode() {
        RetrofitFactory.getJsonRequestInstance().forgetPasswordGetCode(phoneString)
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        toastMessage("获取验证码成功");
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        toastMessage("获取验证码失败");
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("获取验证码失败");
                    }
                });
    }

    // Ticks once per second and re-enables the send button when the count reaches zero
    private void startCountDown() {
        // Kept in a final local so that the last tick can cancel its own timer; the field keeps a
        // reference so onDestroy can cancel it too.
        final Timer timer = new Timer();
        countDownTimer = timer;
        // Disabling the button keeps another tap from starting a second timer while this one is
        // still running.
        codeTv.setClickable(false);
        // The first tick fires after 1000 ms, and later ticks follow every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs off the main thread, so every change to the button goes through
                // handler.post.
                currentSecond--;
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
                            codeTv.setText("剩余" + currentSecond + "秒");
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null if no code was ever requested, because the timer is only created when
        // the send button is tapped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
