/*
 * Lists the logged-in user's children and lets the user pick one. The list comes from one
 * getCourseDetailChildData call keyed by the user id. Picking a row does three things: it posts
 * the chosen model on the default EventBus, stores its id as the default child through LoginProxy,
 * and returns its name, grade, class, school, sex and id as result extras. ClassCenterActivity
 * reads those extras when it opened this screen with its CHANGE_CHILD_INTENT request.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.ChangeChildAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChildInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @类描述 更换孩子
 */
public class ChangeChildActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Backing data for the adapter; it is filled once, by the single load started in initView.
     */
    private List<VerificationFindChildModel> childModelList;
    private ChangeChildAdapter changeChildAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_child);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("切换子女");
        listView = findViewById(R.id.activity_change_child_lv);
        childModelList = new ArrayList<>();
        changeChildAdapter = new ChangeChildAdapter(this, childModelList);
        listView.setAdapter(changeChildAdapter);
        listView.setOnItemClickListener(this);
        startLoad();
    }

    /**
     * 开始加载数据
     */
    private void startLoad() {
        showLoadingView();
        // This needs a logged-in user model, because its id selects which children are returned.
        int userId = UserToken.getInstance().getUserModel().getId();
        RetrofitFactory.getInstance()
                .getCourseDetailChildData(userId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.io_main(this))
                .subscribe(new RequestCallback<GetChildInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetChildInfoResp response) {
                        dismissLoadingView();
                        List<VerificationFindChildModel> list = response.getChildInfoData;
                        // The list is only appended to and never cleared, since this screen loads
                        // it just once.
                        childModelList.addAll(list);
                        changeChildAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onRequestFailed(GetChildInfoResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // The list has no header view, so the click position maps straight to the adapter item.
        VerificationFindChildModel model = changeChildAdapter.getItem(position);
        // The model is posted before the result is set, so EventBus subscribers get the choice
        // even when the caller ignores the activity result.
        EventBus.getDefault().post(model);
        intent.putExtra("childName", model.getName());
        intent.putExtra("childGradeName", model.getGradeName());

        intent.putExtra("childGrade", model.getGrade());
        intent.putExtra("childId", model.getId());
        intent.putExtra("childSchool", model.getSchoolName());
        intent.putExtra("childClass", model.getClazzName());
        intent.putExtra("childSex", model.getSex());
        // The id is stored as a string; ClassCenterActivity matches it against each child's id +
        // "" to pick the default child.
        LoginProxy.getInstance().setDefaultChild(model.getId() + "");
        setResult(RESULT_OK, intent);
        finish();
    }
}
