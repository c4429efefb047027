/*
 * Settings screen for a logged-in user, with a row that opens the password change flow and a
 * button that logs out. Clicks go through onClick, which dispatches by view id. Logging out asks
 * the server first. Only after a successful response does it clear the stored login data, the push
 * alias and tags, the saved appointment preferences and the chat connection, and then restart the
 * task at the login screen. A failed or errored request leaves the session as it was and only
 * shows a message.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.ForgetPasswordActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.rong.imkit.RongIM;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    // tags 标签的消息的序列号 alias 别名的序列号
    private static final int JPUSH_TAGS_SEQUENCE = 0;
    private static final int JPUSH_ALIAS_SEQUENCE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Sets up the back button and the title, then makes this activity the click listener for the
     * rows, so every click ends up in onClick.
     */
    private void initView() {
        backActivity();
        setPageTitle("设置");

        findViewById(R.id.about_we_ll).setOnClickListener(this);
        findViewById(R.id.change_password_ll).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);
    }

    /**
     * Sends the logout request for the current user's id. UserToken must still hold a user model
     * here, because its id is read before the request is built. bindUntilEvent(DESTROY) disposes
     * the subscription if the screen is destroyed first, so no callback then touches a dead
     * activity.
     */
    private void loginOut() {
        showLoadingView();
        RetrofitFactory.getJsonRequestInstance()
                .loginOut(UserToken.getInstance().getUserModel().getId())
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(SettingActivity.this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp resp) {
                        dismissLoadingView();
                        // Local credentials and the cached user model are reset only in the
                        // success branch, so a rejected logout keeps the user signed in locally.
                        LoginProxy.getInstance().setLoginPassword("");
                        LoginProxy.getInstance().setLoginName("");
                        LoginProxy.getInstance().setLoginToken("");
                        LoginProxy.getInstance().setDefaultChild("");
                        UserToken.getInstance().setUserModel(null);
                        // 注销时清理别名
                        JPushInterface.deleteAlias(getApplicationContext(), JPUSH_ALIAS_SEQUENCE);
                        // 清理标签
                        JPushInterface.cleanTags(getApplicationContext(), JPUSH_TAGS_SEQUENCE);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // pressing back after logout cannot return to screens of the old session.
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("reLogin", "reLogin");
                        // commit() writes the cleared "appointment" preferences synchronously,
                        // before this activity is finished.
                        getSharedPreferences("appointment", MODE_PRIVATE).edit().clear().commit();
                        RongIM.getInstance().logout();
                        startActivity(intent);
                        finish();
                    }
                    @Override
                    protected void onRequestFailed(JsonBaseResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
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
        // The password row reuses ForgetPasswordActivity, passing the type "findPassword" in the
        // intent.
        switch (v.getId()) {
            case R.id.change_password_ll:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("type", "findPassword");
                startActivity(intent);
                break;

            case R.id.logout_btn:
                loginOut();
                break;
        }
    }
}
