/*
 * Feedback screen where the user enters a suggestion and a mobile number, and sends them to the
 * server together with the current user's id. The commit button checks both inputs on the client
 * and calls sendSuggest only when they pass. A successful submission shows a confirmation and
 * closes the screen, while a failure only shows a message, so the user can try again. phoneDialog
 * builds a dialog that collects a phone number and submits it through the same sendSuggest path.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * suggestEt is read again inside sendSuggest, so the text that is sent is whatever the field
     * holds when the request is built.
     */
    private EditText suggestEt;
    private EditText phoneEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("建议");
        findViewById(R.id.commit_btn).setOnClickListener(this);
        this.suggestEt = findViewById(R.id.suggest_et);
        this.phoneEt = findViewById(R.id.phone_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                // The suggestion is not trimmed, so only a completely empty field is rejected
                // here. The phone number is trimmed before it goes to StringUtils.isMobilePhone.
                String suggestString = suggestEt.getText().toString();
                String phoneString = phoneEt.getText().toString().trim();
                if(TextUtils.isEmpty(suggestString)) {
                    toastMessage("建议内容不为空");
                    return;
                }
                if(!StringUtils.isMobilePhone(phoneString)) {
                    toastMessage("请输入正确的手机格式");
                    return;
                }
                // Reached only after both checks pass. The validated phone is passed in, while the
                // suggestion text is read from the field.
                sendSuggest(phoneString);
                break;
        }
    }

    /**
     * Builds a dialog for entering a phone number. setCancelable(false) means the back key cannot
     * close it, so the cancel button is the way out. On confirm, the untrimmed input is checked
     * with isMobilePhone and then sent through sendSuggest, together with the suggestion typed on
     * the screen behind the dialog.
     */
    private void phoneDialog() {
        View view = View.inflate(this, R.layout.fragment_my_phone_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        final EditText editText = view.findViewById(R.id.phone_et);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toastMessage("取消");
            }
        });
        view.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = editText.getText().toString();
                if(!StringUtils.isMobilePhone(phone)) {
                    toastMessage("请输入正确的手机格式");
                    return;
                }
                sendSuggest(phone);
            }
        });

        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 获取屏幕宽、高用
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // For example, a display 1080 px wide gives a dialog width of 864 px. The changed
        // attributes take effect only once they are written back with setAttributes.
        params.width = (int) (display.getWidth() * 0.8);    // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(params);

        dialog.show();
    }

    /**
     * Posts the phone, the current suggestion text and the user id, turned into a string by
     * concatenating it with "". UserToken must hold a user model at this point. The subscription
     * is bound to DESTROY. On success the activity finishes, and on failure or error the loading
     * view is dismissed and the screen stays open.
     */
    private void sendSuggest(String phone) {
        showLoadingView();
        RetrofitFactory.getJsonRequestInstance()
                .postSuggest(phone, suggestEt.getText().toString(), "" + UserToken.getInstance().getUserModel().getId())
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp resp) {
                        dismissLoadingView();
                        toastMessage("您已成功提交建议");
                        finish();
                    }
                    @Override
                    protected void onRequestFailed(JsonBaseResp resp) {
                        toastMessage(resp.getMessage());
                        dismissLoadingView();
                    }
                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("提交建议失败");
                        dismissLoadingView();
                    }
                });
    }
}
