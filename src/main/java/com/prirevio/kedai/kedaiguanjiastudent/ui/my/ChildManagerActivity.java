/*
 * Shows the current user's children in a list fetched from the server and offers an add button
 * that opens AddChildActivity. The list is loaded once when the view is set up. It is reloaded
 * from scratch whenever the FINISH_ADD_CHILD_ACTIVITY broadcast arrives, which this activity
 * listens for from onCreate until onDestroy.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.ChildManagerAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChildInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class ChildManagerActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private List<VerificationFindChildModel> childModelList;
    private ChildManagerAdapter childManagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtity_child_manager);
        IntentFilter filter = new IntentFilter("FINISH_ADD_CHILD_ACTIVITY");
        // Registered here and unregistered in onDestroy, so the receiver only acts while this
        // activity exists.
        registerReceiver(receiver,filter);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("子女管理");
        submitBtnVisible("添加",this);
        listView= findViewById(R.id.child_manager_lv);
        childModelList=new ArrayList<>();
        childManagerAdapter = new ChildManagerAdapter(this,childModelList);
        listView.setAdapter(childManagerAdapter);
        // The first load runs during setup; later loads are started only by the broadcast
        // receiver.
        startLoad();
    }

    private void startLoad() {
        showLoadingView();
        int userId = UserToken.getInstance().getUserModel().getId();
        // The request uses the logged-in user's id. Binding it to DESTROY drops the response if
        // the activity is destroyed before the reply arrives.
        RetrofitFactory.getInstance().getCourseDetailChildData(userId)
                .compose(this.<GetChildInfoResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetChildInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetChildInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetChildInfoResp resp) {
                        dismissLoadingView();
                        // The response is appended rather than replacing the list, so any caller
                        // that reloads must clear childModelList first, as the receiver does.
                        childModelList.addAll(resp.getChildInfoData);
                        childManagerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onRequestFailed(GetChildInfoResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage("请检查网络");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_submit_btn:
                // The add screen is opened without waiting for a result, so the refresh depends on
                // the broadcast instead.
                startActivity(new Intent(this,AddChildActivity.class));
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FINISH_ADD_CHILD_ACTIVITY")) {
                // The old rows are cleared before reloading, because onRequestSuccess appends and
                // would otherwise repeat every child.
                childModelList.clear();
                startLoad();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
