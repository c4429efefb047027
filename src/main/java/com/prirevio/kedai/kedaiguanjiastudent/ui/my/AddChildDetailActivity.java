/*
 * Second step of linking a child. It shows the record passed in the "info" extra and, when the add
 * button is pressed, asks the server to link that child to the logged-in parent. On success it
 * opens ChildManagerActivityTest if this is the first child, broadcasts FINISH_ADD_CHILD_ACTIVITY
 * so the code-entry screen also closes, marks the cached user as having a child and finishes.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 *添加子女详情页面
 */
public class AddChildDetailActivity extends BaseActivity implements View.OnClickListener{

    private VerificationFindChildModel model;
    /**
     * Decides whether a successful add also opens ChildManagerActivityTest; false when the extra
     * is absent.
     */
    private boolean isFirstAddChild;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_detail);
        isFirstAddChild = getIntent().getBooleanExtra("isFirstAddChild", false);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("信息验证");
        findViewById(R.id.add_btn).setOnClickListener(this);
        // Expects the "info" extra set by AddChildActivity; the model is later needed for its id
        // when adding.
        model = (VerificationFindChildModel) getIntent().getSerializableExtra("info");
        // Empty fields are skipped, so the layout's own text stays in place for them.
        if (!TextUtils.isEmpty(model.getName())) {
            setText(R.id.name_tv, model.getName());
        }
        if (!TextUtils.isEmpty(model.getSchoolName())) {
            setText(R.id.school_tv, model.getSchoolName());
        }
        // Sex code 1 shows 男, 2 shows 女 and any other value shows 未设置.
        if (model.getSex() == 1) {
            setText(R.id.sex_tv, "男");
        } else if (model.getSex() == 2) {
            setText(R.id.sex_tv, "女");
        } else {
            setText(R.id.sex_tv, "未设置");
        }
        if (!TextUtils.isEmpty(model.getGradeName())) {
            setText(R.id.gride_tv, model.getGradeName());
        }
        if (!TextUtils.isEmpty(model.getClazzName())) {
            setText(R.id.class_tv, model.getClazzName());
        }
        if (!TextUtils.isEmpty(model.getNumber())) {
            setText(R.id.number_tv, model.getNumber());
        }
        if (!TextUtils.isEmpty(model.getBirthday())) {
            setText(R.id.age_tv, model.getBirthday());
        }
        if (!TextUtils.isEmpty(model.getNationName())) {
            setText(R.id.nation_tv, model.getNationName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                showLoadingView();
                // The parent is the logged-in user from UserToken; the child is the id of the
                // verified record.
                int parentId = UserToken.getInstance().getUserModel().getId();
                RetrofitFactory.getJsonRequestInstance().addChildInfo(parentId, model.getId())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                        .subscribe(new RequestCallback<JsonBaseResp>(this) {
                            @Override
                            protected void onRequestSuccess(JsonBaseResp resp) {
                                dismissLoadingView();
                                toastMessage("添加成功");
                                // On a first child the manager screen is started before this one
                                // finishes, so it replaces the add flow.
                                if (isFirstAddChild) {
                                    Intent next = new Intent(AddChildDetailActivity.this, ChildManagerActivityTest.class);
                                    startActivity(next);
                                }
                                // Closes AddChildActivity through its registered receiver.
                                Intent intent=new Intent("FINISH_ADD_CHILD_ACTIVITY");
                                sendBroadcast(intent);
                                // Updates the in-memory user model right away rather than
                                // re-reading it from the server.
                                UserToken.getInstance().getUserModel().setHasChild(true);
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
                                toastMessage("添加失败");
                            }
                        });
                break;
        }
    }
}
