/*
 * Signs a user in with phone and password, and routes to registration or password recovery, both
 * served by ForgetPasswordActivity with a different "type" extra. Two optional extras decide what
 * follows: reLogin controls whether the return button reopens MainActivity, and finishLogin
 * controls whether a successful login starts MainActivity in a fresh task or just returns
 * RESULT_OK. After the server accepts the credentials, the first user record goes to UserToken and
 * the token, trimmed phone and password are saved through LoginProxy.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt;
    private EditText passwordEt;
    /**
     * Overwritten in onCreate by intent extras that may be null when absent; both fields are only
     * tested with TextUtils.isEmpty, which treats null and "" alike.
     */
    private String reLogin = "";
    private String finishLogin = "";
    private static final int JPUSH_ALIAS_SEQUENCE = 1;
    private static final int JPUSH_TAGS_SEQUENCE = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent myIntent = LoginActivity.this.getIntent();
        reLogin = myIntent.getStringExtra("reLogin");
        finishLogin = myIntent.getStringExtra("finishLogin");
        initView();
    }

    private void initView() {
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forget_password_btn).setOnClickListener(this);
        findViewById(R.id.regist_btn).setOnClickListener(this);
        phoneEt = findViewById(R.id.login_phone_et);
        passwordEt = findViewById(R.id.login_password_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_btn:
                // Without reLogin the return button just closes this screen; with it, MainActivity
                // is started before closing.
                if (TextUtils.isEmpty(reLogin)){
                    finish();
                }else {
                    startActivity(new Intent(LoginActivity.this,MainActivity.class));
                    finish();
                }
                break;
            case R.id.login_btn:
                // Only emptiness is checked here; the phone format is not validated, and trimming
                // happens only when startLogin sends it.
                if (TextUtils.isEmpty(phoneEt.getText().toString())){
                    toastMessage("手机号码不能为空");
                }else {
                    if (TextUtils.isEmpty(passwordEt.getText().toString())){
                        toastMessage("密码不能为空");
                    }else {
                        startLogin();
                    }
                }
                break;
            case R.id.forget_password_btn:
                Intent forgetIntent = new Intent(LoginActivity.this,ForgetPasswordActivity.class);
                forgetIntent.putExtra("type","findPassword");
                startActivity(forgetIntent);
                break;
            case R.id.regist_btn:
                Intent registIntent = new Intent(LoginActivity.this,ForgetPasswordActivity.class);
                registIntent.putExtra("type","regist");
                startActivity(registIntent);
                break;
        }
    }

    private void startLogin(){
        // The phone is trimmed but the password is sent as typed, and the same two forms are what
        // LoginProxy stores on success.
        RetrofitFactory.getInstance().loginData(phoneEt.getText().toString().trim(), passwordEt.getText().toString())
                .compose(RxSchedulers.<GetUserModelResp>io_main(this)).compose(this.<GetUserModelResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetUserModelResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetUserModelResp response) {
                        // The first element of the response list is taken as the signed-in user,
                        // and the token saved to LoginProxy comes from that model.
                        UserModel userModel = response.getUserModelData.get(0);
                        UserToken.getInstance().setUserModel(userModel);
                        LoginProxy.getInstance().setLoginToken(userModel.getToken());
                        LoginProxy.getInstance().setLoginName(phoneEt.getText().toString().trim());
                        LoginProxy.getInstance().setLoginPassword(passwordEt.getText().toString());
                        if (TextUtils.isEmpty(finishLogin)) {
                            // NEW_TASK with CLEAR_TASK clears the existing task, so MainActivity
                            // starts as its root with no earlier screens beneath it.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } else {
                            // With finishLogin set, the activity ends with RESULT_OK and an empty
                            // data intent, leaving navigation to the activity that started it.
                            Intent returnData = new Intent();
                            setResult(RESULT_OK, returnData);
                        }
                        finish();
                    }

                    @Override
                    protected void onRequestFailed(GetUserModelResp response) {
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("登陆失败");
                    }
                });
    }

    @Override
    public void finish(){
        super.finish();
    }

}
