/*
 * Shows the user's saved addresses, fetched from the server by user id, and lets the user pick one
 * for the nearby screen. Picking a row, or the auto-locate button, posts a
 * NearByDefaultAddressModel on the default EventBus and closes the screen. The adapter calls back
 * into defauteAddressClick to make a row the default; on success the address is copied into the
 * UserToken user model and the list reloads. Every reload clears the shared list first and refills
 * it in the request callback. A broadcast with action UPDATE_CHANGE_ADDRESS_LIST triggers the same
 * clear-and-reload.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.ChangeAddressAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.UserAddressModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.eventmodel.NearByDefaultAddressModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserAddressResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.AddressSetActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
* 切换地址界面
* */
public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
        ChangeAddressAdapter.DefaultAddressCallBack {

    private ListView listView;
    private ChangeAddressAdapter changeAddressAdapter;
    /**
     * The activity owns this list and hands it to the adapter by reference in initView. It is
     * changed in place and followed by notifyDataSetChanged, never replaced, so the adapter keeps
     * reading the same instance.
     */
    private List<UserAddressModel> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);
        // Registered here and unregistered in onDestroy, so the list can be refreshed from another
        // screen, such as AddressSetActivity, while this one stays in the back stack.
        IntentFilter filter = new IntentFilter("UPDATE_CHANGE_ADDRESS_LIST");               //刷新我的地址列表
        registerReceiver(receiver,filter);
        initView();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing before startLoad matters because onRequestSuccess appends with addAll;
            // without it, each refresh would show every address twice.
            if(intent.getAction().equals("UPDATE_CHANGE_ADDRESS_LIST")){
                list.clear();
                startLoad();
            }
        }
    };


    private void initView() {
        findViewById(R.id.address_set_btn).setOnClickListener(this);
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.position_btn).setOnClickListener(this);

        listView = findViewById(R.id.change_address_lv);

        //添加空布局
        View content = LayoutInflater.from(this).inflate(R.layout.empty_view,null);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The empty view is inflated with no parent, so it is added to the ListView's parent by
        // hand before setEmptyView can display it. The ListView then shows either itself or this
        // view, depending on the adapter count.
        ViewGroup viewGroup = (ViewGroup) listView.getParent();
        viewGroup.addView(content);
        listView.setEmptyView(content);

        list = new ArrayList<>();
        changeAddressAdapter = new ChangeAddressAdapter(this,list,this);
        listView.setAdapter(changeAddressAdapter);
        listView.setOnItemClickListener(this);

        startLoad();        //获取列表数据

    }

    /*
    *获取地址列表
    * */
    private void startLoad() {
        // The loading view shown here is dismissed in each of the three callbacks below.
        showLoadingView();
        int userId = UserToken.getInstance().getUserModel().getId();     //获取用户id
        // Bound to ActivityEvent.DESTROY, so a reply that arrives after the screen closes is not
        // delivered to the callback.
        RetrofitFactory.getInstance()
                .getAddressData(userId+"")
                .compose(this.<GetUserAddressResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetUserAddressResp>io_main(this))
                .subscribe(new RequestCallback<GetUserAddressResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetUserAddressResp response) {
                        dismissLoadingView();
                        List<UserAddressModel> models = response.getUserAddressData;
                        // Appends, not assigns, which is why both callers clear list before
                        // calling startLoad.
                        list.addAll(models);
                        changeAddressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onRequestFailed(GetUserAddressResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage("请检查网络连接");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_btn://返回键
                finish();
                break;
            case R.id.address_set_btn://地址设置
                Intent intent = new Intent(this, AddressSetActivity.class);
                startActivity(intent);
                break;
            case R.id.position_btn://自动定位
                // Carries the literal marker 定位 in all four fields, where onItemClick sends real
                // longitude, latitude, city and address values.
                EventBus.getDefault().post(new NearByDefaultAddressModel("定位", "定位", "定位", "定位"));
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserAddressModel item = changeAddressAdapter.getItem(position);
        // Argument order is longitude, latitude, city, address, the same order used by the
        // position-button event.
        EventBus.getDefault().post(new NearByDefaultAddressModel(item.getLongitude(), item.getLatitude(), item.getCity(), item.getAddress()));
        finish();
    }

    @Override
    public void defauteAddressClick(final int position) {
        int userId = UserToken.getInstance().getUserModel().getId();     //获取用户id

        int addressId = changeAddressAdapter.getItem(position).getId();     //获取需要更改默认的id

        // If the row is already flagged default, only a toast is shown and no request is sent.
        if(changeAddressAdapter.getItem(position).isDefaults()){
            toastMessage("该地址已经是默认地址");
        }else{
            RetrofitFactory.getJsonRequestInstance()
                    .defaultAddressSet(userId+"",addressId+"","1")
                    .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                    .subscribe(new RequestCallback<JsonBaseResp>(this) {
                        @Override
                        protected void onRequestSuccess(JsonBaseResp response) {
                            // Reads the row again by position, so this relies on list not having
                            // been reloaded between the click and the reply.
                            UserAddressModel item = changeAddressAdapter.getItem(position);

                            UserToken.getInstance().getUserModel().setLongitude(item.getLongitude());    //经度
                            UserToken.getInstance().getUserModel().setLatitude(item.getLatitude());      //纬度
                            UserToken.getInstance().getUserModel().setAddress(item.getAddress());        //具体地址
                            // The city field holds a city id as text, so parseInt throws
                            // NumberFormatException if the value is not numeric.
                            UserToken.getInstance().getUserModel().setCityId(Integer.parseInt(item.getCity()));//返回的是城市的id
                            UserToken.getInstance().getUserModel().setCityName(item.getCityName());      //城市名称
                            UserToken.getInstance().getUserModel().setsDefaults(true);

                            toastMessage("设置默认地址成功");
                            // Reloading pulls every row's default flag again, so the rows show the
                            // new default.
                            list.clear();
                            startLoad();
                        }

                        @Override
                        protected void onRequestFailed(JsonBaseResp response) {
                            toastMessage("设置默认地址失败");
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            toastMessage(R.string.error_msg);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(receiver);
    }


}
