/*
 * Shows the signed-in user's saved addresses in a list and lets the user add, edit, delete or pick
 * the default one. Each load fetches the addresses for the user id held by UserToken, appends them
 * to addressModels and notifies the AddressAdapter, which shows that same list. Every path that
 * reloads clears the list first, so rows are not doubled. Adding and editing open
 * AddAddressActivity, and an "UPDATE_ADDRESS_LIST" broadcast, received while the activity lives,
 * triggers the reload. Deleting and setting the default call the server and then reload, and
 * leaving sends "UPDATE_CHANGE_ADDRESS_LIST".
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.AddressAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.UserAddressModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetUserAddressResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollListView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's delete, edit and default callbacks itself and passes itself for all
 * three when building the adapter, so row buttons land in deleteClick, editClick and
 * defauteAddressClick below.
 */
public class AddressSetActivity extends BaseActivity implements View.OnClickListener, AddressAdapter.DeleteCallBack, AddressAdapter.EditCallBack, AddressAdapter.DefaultAddressCallBack, AdapterView.OnItemClickListener {
    private NoScrollListView listView;
    private AddressAdapter addressAdapter;
    /**
     * Backing list created in initView and handed to the adapter by reference; it is changed in
     * place with clear and addAll and never replaced, so the adapter keeps showing it.
     */
    private List<UserAddressModel> addressModels;

    /**
     * Reload trigger for "UPDATE_ADDRESS_LIST"; the clear matters because startLoad's success
     * callback appends with addAll, so without it the old rows would stay and the fresh ones would
     * follow them.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_ADDRESS_LIST")) {
                addressModels.clear();
                startLoad();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_set);
        IntentFilter filter = new IntentFilter("UPDATE_ADDRESS_LIST");
        // Registered here and unregistered in onDestroy, so these broadcasts reach the activity
        // only between those two points.
        registerReceiver(receiver, filter);
        initView();
    }

    private void initView() {
        String from = getIntent().getStringExtra("fromMyFragment");
        setPageTitle("地址管理");
        listView = findViewById(R.id.activity_address_set_lv);
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.add_address_btn).setOnClickListener(this);
        addressModels = new ArrayList<>();
        // The same list instance goes to the adapter, so later addAll and clear calls on
        // addressModels are what it displays after notifyDataSetChanged.
        addressAdapter = new AddressAdapter(AddressSetActivity.this, addressModels, AddressSetActivity.this, AddressSetActivity.this, AddressSetActivity.this);
        listView.setAdapter(addressAdapter);
        if (TextUtils.isEmpty(from)) {
        }
        startLoad();
    }

    /**
     * Fetches the current user's addresses and appends them to addressModels, so callers clear the
     * list first. The request is bound to the DESTROY event so its callbacks are dropped once the
     * activity is destroyed, and io_main runs it off the main thread and delivers results on it.
     * Each of the three outcomes hides the loading view it shows.
     */
    private void startLoad() {
        showLoadingView();
        // The id is sent as a string, e.g. user 42 goes out as "42".
        int userId = UserToken.getInstance().getUserModel().getId();
        RetrofitFactory
                .getInstance()
                .getAddressData(userId + "")
                .compose(this.<GetUserAddressResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetUserAddressResp>io_main(this))
                .subscribe(new RequestCallback<GetUserAddressResp>(this) {

                    @Override
                    protected void onRequestSuccess(GetUserAddressResp response) {
                        dismissLoadingView();
                        // Appends rather than replaces, which is why every reload path clears the
                        // list before calling startLoad.
                        addressModels.addAll(response.getUserAddressData);
                        addressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onRequestFailed(GetUserAddressResp response) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // Announces that the address list may have changed before finish, so receivers
                // registered elsewhere for this action get it as this screen closes.
                Intent intent = new Intent("UPDATE_CHANGE_ADDRESS_LIST");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.add_address_btn:
                Intent addIntnet = new Intent(AddressSetActivity.this, AddAddressActivity.class);
                // The "state" extra selects the mode of AddAddressActivity; editClick sends "edit"
                // together with the address id, while adding sends no id.
                addIntnet.putExtra("state", "add");
                startActivity(addIntnet);
                break;
        }
    }

    /**
     * Builds a confirm dialog for the row at position; only the yes button deletes, and both
     * buttons dismiss it.
     */
    private void showDeleteAddressDialog(final int position) {
        View view = View.inflate(this, R.layout.dialog_cancel_order, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);
        // Back press and outside taps cannot close it, so one of the two buttons must be pressed.
        dialog.setCancelable(false);
        ((TextView) view.findViewById(R.id.content_tv)).setText("是否删除地址?");

        view.findViewById(R.id.no_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.yes_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(position);
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Makes the dialog three quarters of the screen width, e.g. a 1080-pixel display gives
        // 810; the int cast truncates any fraction.
        params.width = (int) (display.getWidth() * 0.75);
        dialogWindow.setAttributes(params);
        dialog.show();
    }

    //删除地址
    private void deleteAddress(final int position) {
        // Deletes by the server id read from addressModels, the list the adapter shows, so
        // position must index the rows as currently displayed. On success the list is cleared and
        // reloaded from the server rather than the row being removed locally.
        showLoadingView();
        RetrofitFactory.getJsonRequestInstance().delAddressData(addressModels.get(position).getId())
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage("删除成功");
                        addressModels.clear();
                        startLoad();
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage("删除失败");
                    }
                });
    }

    @Override
    public void deleteClick(int position) {
        // The default address is refused here before any dialog opens; other rows go through the
        // confirm dialog, and only its yes button reaches deleteAddress.
        if (addressAdapter.getItem(position).isDefaults()) {
            toastMessage("默认地址不能被删除");
            return;
        } else {
            showDeleteAddressDialog(position);
        }
    }

    @Override
    public void editClick(int position) {
        // Opens the edit form with the row's server id; this screen only refreshes when an
        // "UPDATE_ADDRESS_LIST" broadcast arrives.
        Intent editIntnet = new Intent(AddressSetActivity.this, AddAddressActivity.class);
        editIntnet.putExtra("state", "edit");
        editIntnet.putExtra("addressId", addressAdapter.getItem(position).getId());
        startActivity(editIntnet);
    }

    @Override
    public void defauteAddressClick(final int position) {
        int userId = UserToken.getInstance().getUserModel().getId();
        int addressId = addressAdapter.getItem(position).getId();
        if (addressAdapter.getItem(position).isDefaults()) {
            toastMessage("该地址已经是默认地址");
            return;
        }
        showLoadingView();
        RetrofitFactory.getJsonRequestInstance().defaultAddressSet(userId + "", addressId + "", "1")
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        dismissLoadingView();
                        // Reads the chosen row before clear below empties the list, then copies
                        // its coordinates, address and city into the user model held by UserToken.
                        UserAddressModel model = addressAdapter.getItem(position);
                        UserToken.getInstance().getUserModel().setLongitude(model.getLongitude());
                        UserToken.getInstance().getUserModel().setLatitude(model.getLatitude());
                        UserToken.getInstance().getUserModel().setAddress(model.getAddress());
                        // The address keeps its city as a string but the user model takes an int,
                        // so it must parse as a decimal integer, e.g. "131" becomes 131.
                        UserToken.getInstance().getUserModel().setCityId(Integer.parseInt(model.getCity()));
                        UserToken.getInstance().getUserModel().setCityName(model.getCityName());
                        UserToken.getInstance().getUserModel().setsDefaults(true);
                        toastMessage("设置默认地址成功");
                        addressModels.clear();
                        startLoad();
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage("设置默认地址失败");
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver is released after super.onDestroy.
        unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
