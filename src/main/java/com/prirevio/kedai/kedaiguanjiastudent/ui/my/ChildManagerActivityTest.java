/*
 * Shows the current user's children as a horizontal pager of cards with a shadow and scaling
 * effect, fetched from the server, and offers an add button that opens AddChildActivity. Each
 * successful load copies the children into childModelList and the card adapter, then attaches the
 * adapter and transformer to the pager. A FINISH_ADD_CHILD_ACTIVITY broadcast, listened for
 * between onCreate and onDestroy, empties both collections and loads again.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.CardPagerAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChildInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.widget.ShadowTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class ChildManagerActivityTest extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private List<VerificationFindChildModel> childModelList;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_manager_test);
        IntentFilter filter = new IntentFilter("FINISH_ADD_CHILD_ACTIVITY");
        // Paired with unregisterReceiver in onDestroy, so reloads happen only while the activity
        // is alive.
        registerReceiver(receiver,filter);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("子女管理");
        submitBtnVisible("添加",this);
        mViewPager = findViewById(R.id.viewPager);
        childModelList=new ArrayList<>();
        // The adapter is filled and attached to the pager only after a non-empty response, so with
        // no children the pager has no adapter.
        mCardAdapter = new CardPagerAdapter();
        startLoad();
    }

    private void startLoad() {
        showLoadingView();
        int userId = UserToken.getInstance().getUserModel().getId();
        // The request uses the logged-in user's id and is dropped if the activity is destroyed
        // first.
        RetrofitFactory.getInstance().getCourseDetailChildData(userId)
                .compose(this.<GetChildInfoResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetChildInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetChildInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetChildInfoResp resp) {
                        dismissLoadingView();
                        // With no children, only the toast shows and the pager is left as it was.
                        if (resp.getChildInfoData.size()==0) {
                            toastMessage("您还没有相关数据，请去添加");
                        } else {
                            List<VerificationFindChildModel> list = resp.getChildInfoData;
                            childModelList.addAll(list);
                            // The loop reads childModelList by index, and those entries match the
                            // new list only because the receiver empties childModelList before
                            // every reload. For example, three children put cards 0, 1 and 2 in
                            // order.
                            for (int i = 0; i < list.size(); i++) {
                                mCardAdapter.addCardItem(childModelList.get(i));
                            }
                            // Creating the transformer, enabling scaling and then attaching both
                            // to the pager happens on every successful load, so a reload rebuilds
                            // the effect around the refilled adapter.
                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                            mCardShadowTransformer.enableScaling(true);
                            mViewPager.setAdapter(mCardAdapter);
                            mViewPager.setPageTransformer(false, mCardShadowTransformer);
                            // Keeps up to three cards on each side of the current one alive, so
                            // neighbouring cards stay built while scrolling.
                            mViewPager.setOffscreenPageLimit(3);
                        }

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
                startActivity(new Intent(this,AddChildActivity.class));
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FINISH_ADD_CHILD_ACTIVITY")) {
                // Both the backing list and the card adapter are emptied, because a successful
                // load appends to each, and stale cards would otherwise stay in the pager.
                childModelList.clear();
                mCardAdapter.clear();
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
