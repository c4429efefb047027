/*
 * First step of linking a child. The user enters a verification code, the server looks up the
 * matching child, and the first result is passed on to AddChildDetailActivity with the
 * isFirstAddChild flag this screen received. A receiver for FINISH_ADD_CHILD_ACTIVITY is
 * registered in onCreate and unregistered in onDestroy. When the detail screen succeeds and sends
 * that broadcast, this screen closes as well.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetVericaficationFindChildInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * 添加子女的页面
 */
public class AddChildActivity extends BaseActivity implements View.OnClickListener {

    private EditText childCodeEt;
    /**
     * Passed through unchanged to the detail screen; false when the extra is absent.
     */
    private boolean isFirstAddChild;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        IntentFilter filter=new IntentFilter("FINISH_ADD_CHILD_ACTIVITY");
        // Registered before any request can start the detail screen, so its finish broadcast is
        // never missed; it is paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver,filter);
        isFirstAddChild = getIntent().getBooleanExtra("isFirstAddChild", false);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("添加子女");
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.delete_iv).setOnClickListener(this);
        childCodeEt = findViewById(R.id.child_code_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // An empty code is rejected locally without a request.
                if (TextUtils.isEmpty(childCodeEt.getText().toString())) {
                    toastMessage("验证码不许为空");
                    return;
                }
                showLoadingView();
                RetrofitFactory.getInstance().verificationFindChildInfo(childCodeEt.getText().toString())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(RxSchedulers.<GetVericaficationFindChildInfoResp>io_main(this))
                        .subscribe(new RequestCallback<GetVericaficationFindChildInfoResp>(this) {
                            @Override
                            protected void onRequestSuccess(GetVericaficationFindChildInfoResp resp) {
                                dismissLoadingView();
                                // Only the first matched child is forwarded; this screen stays
                                // open underneath until the finish broadcast arrives.
                                List<VerificationFindChildModel> models = resp.getInfoData;
                                Intent intent = new Intent(AddChildActivity.this, AddChildDetailActivity.class);
                                intent.putExtra("info",models.get(0));
                                intent.putExtra("isFirstAddChild",isFirstAddChild);
                                startActivity(intent);

                            }

                            @Override
                            protected void onRequestFailed(GetVericaficationFindChildInfoResp resp) {
                                dismissLoadingView();
                                toastMessage(resp.getMessage());
                            }

                            @Override
                            protected void onRequestError(Throwable e) {
                                dismissLoadingView();
                                toastMessage("发生错误");
                            }
                        });
                break;
            case R.id.delete_iv:
                // The delete icon only clears the code field.
                childCodeEt.setText("");
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only for the finish action, even though the filter registers just that one.
            if(intent.getAction().equals("FINISH_ADD_CHILD_ACTIVITY")){
                finish();
            }
        }
    };
}
