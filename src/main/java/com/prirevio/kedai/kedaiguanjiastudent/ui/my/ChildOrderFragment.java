/*
 * Shows one tab of the student's orders as a paged list with pull-to-refresh and load-more,
 * filtered by a status string passed in through newInstance. Every list change goes through
 * startLoad, which fetches the page held in page for that status and appends it to orderList, the
 * list the adapter shows. The refresh paths clear the list and reset page to 1 before loading,
 * while loadMore only raises page. The adapter's left and right buttons call back into leftClick
 * and rightClick, which open confirmation dialogs or the payment screen. A confirmed cancel,
 * refund or refund request posts a RefreshOrderModel on EventBus, and each registered instance
 * then reloads from page 1 in onMoonEvent.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.OrderAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.OrderModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.eventmodel.RefreshOrderModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetOrderListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.OrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own item-click, load-more, pull-to-refresh and adapter button listener, so the
 * adapter and the frame layout call straight back into this instance.
 */
public class ChildOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnLoadMoreListener, PtrHandler, OrderAdapter.OrderLeftCallBack, OrderAdapter.OrderRightCallBack {


    private PtrClassicFrameLayout pcf_container;
    private ListView listView;

    private OrderAdapter orderAdapter;
    /**
     * Backing list shared with orderAdapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced, so the adapter keeps seeing the same object.
     */
    private List<OrderModel> orderList;
    /**
     * Status filter read from the "status" argument, sent with each load and handed to the
     * adapter; it stays null when the fragment was created without arguments.
     */
    private String status;
    /**
     * 1-based number of the last page requested: loadMore raises it before loading, the refresh
     * paths reset it to 1, and a failed load-more lowers it again.
     */
    private int page = 1;

    /**
     * Tells the response callbacks whether the current load came from a refresh, so they close the
     * refresh header instead of adjusting page and the load-more footer.
     */
    private boolean isRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps onMoonEvent receiving
        // RefreshOrderModel posts for the whole life of the fragment, including while its view is
        // gone.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child_order, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // status has to be set before initView, because the adapter is built with it and the first
        // load sends it.
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.fragment_child_order_listview);
        pcf_container = (PtrClassicFrameLayout) findViewById(R.id.pcf_container);
        // The header, footer and listeners are set up before the first load, so the footer state
        // set by the response lands on a configured layout.
        initFrameLayout();

        orderList = new ArrayList<>();
        // The fragment is passed twice, once as the left-button callback and once as the
        // right-button callback.
        orderAdapter = new OrderAdapter(getActivity(), orderList, this, this, status);
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(this);
        // The first load runs with page 1 and isRefresh false, so if it fails only a toast appears
        // and page stays at 1.
        startLoad();
    }


    private void startLoad() {
        showLoadingView();
        // The user id comes from the session singleton; page is sent as a decimal string, e.g.
        // page 3 goes as "3".
        int id = UserToken.getInstance().getUserModel().getId();
        // bindUntilEvent ties the request to the fragment's DESTROY event, so none of the
        // callbacks below run after the fragment is destroyed.
        RetrofitFactory.getInstance()
                .getOrderData(id, status, page + "")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<GetOrderListResp>io_main(getActivity()))
                .subscribe(new RequestCallback<GetOrderListResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(GetOrderListResp response) {
                        dismissLoadingView();
                        // Only a load started by a refresh needs the header closed; a load-more is
                        // closed by the footer calls below.
                        if (isRefresh)
                            pcf_container.refreshComplete();
                        List<OrderModel> models = response.getOrderListData;

                        // Rows are appended, not replaced. After a refresh the list was already
                        // cleared, so it holds page 1; after a load-more it holds the earlier
                        // pages plus this one.
                        orderList.addAll(models);
                        orderAdapter.notifyDataSetChanged();

                        // A page with fewer than 8 rows is taken as the last and switches
                        // load-more off; e.g. 8 rows keeps it on and 5 rows turns it off, until a
                        // later full page turns it back on.
                        if (models.size() < 8) {
                            pcf_container.loadMoreComplete(false);
                        } else {
                            pcf_container.loadMoreComplete(true);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetOrderListResp response) {
                        dismissLoadingView();
                        // After a failed refresh only the header is closed. A failed first load
                        // leaves page at 1 and the footer untouched, so the toast is the only
                        // visible result.
                        if (isRefresh) {
                            pcf_container.refreshComplete();
                        } else if (page > 1) {
                            // A failed load-more steps back, so the next one asks for the same page.
                            page--;
                            pcf_container.loadMoreComplete(true);
                        }
                        // Shows the message the server returned with the failed response.
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        // Same recovery as a failed response, but a generic string resource is
                        // shown, since an error carries no server message.
                        if (isRefresh) {
                            pcf_container.refreshComplete();
                        } else if (page > 1) {
                            // A failed load-more steps back, so the next one asks for the same page.
                            page--;
                            pcf_container.loadMoreComplete(true);
                        }
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    private void initFrameLayout() {
        final MaterialHeader materialHeader = new MaterialHeader(getActivity());
        // setPadding takes pixels, so the header gets 40 px above and below whatever the screen
        // density.
        materialHeader.setPadding(0, 40, 0, 40);
        // The header is also added as a UI handler so the layout feeds it pull and refresh state,
        // which it needs to draw its animation.
        pcf_container.addPtrUIHandler(materialHeader);
        pcf_container.setHeaderView(materialHeader);

        pcf_container.setFooterView(new DefaultLoadMoreViewFooter());
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);

    }

    /**
     * 重新加载数据 eventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshOrderModel model) {
        // Runs on the main thread for each RefreshOrderModel post, including the ones this
        // fragment posts after a cancel, refund or refund request. The list is emptied and redrawn
        // before the reload, so old rows vanish at once.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
        page = 1;
        // isRefresh is set so the callbacks call refreshComplete and leave page alone, although no
        // pull gesture started this load.
        isRefresh = true;
        startLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // position is used directly as the adapter index, and the order id is passed to the detail
        // screen as a string under "orderId".
        intent.putExtra("orderId", orderAdapter.getItem(position).getId() + "");
        startActivity(intent);
    }

    @Override
    public void leftClick(int position, String status) {
        // The parameter status shadows the field and comes from the adapter. "1" asks to cancel an
        // unpaid order, "2" asks to confirm a refund and "wait" asks for a refund reason; any
        // other value does nothing.
        if (status.equals("1")) {//待支付 取消订单
            showCancelOrderDialog(position);
        } else if (status.equals("2")) {//待开始 退款
            showcanceOrderDialog(position);
        } else if (status.equals("wait")) {//退款申请 取消订单
            showDrawBackDialog(position);
        }

    }

    /**
     * 退款
     */
    private void showcanceOrderDialog(final int position) {
        // The refund dialog cannot be closed by the back key or by touching outside it, so only
        // its no and yes views dismiss it.
        View view = View.inflate(getActivity(), R.layout.dialog_cancel_money, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        View noTv = view.findViewById(R.id.no_tv);
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View yesTv = view.findViewById(R.id.yes_tv);
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before refund starts; refund reports its outcome through
                // toasts only.
                refund(position);
            }
        });

        /**
         * 设置dialog大小
         */
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 75% of the screen width in pixels, truncated to int; e.g. a 1080 px screen
        // gives 810.
        params.width = (int) (display.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        dialogWindow.setAttributes(params);

        dialog.show();
    }

    /**
     * 退款理由
     */
    private void showDrawBackDialog(final int position) {
        View view = View.inflate(getActivity(), R.layout.dialog_draw_back, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(view);

        // Holds the refund reason that the yes handler checks and sends.
        final EditText reson_et = view.findViewById(R.id.reson_et);


        dialog.setCancelable(false);
        View noTv = view.findViewById(R.id.no_tv);
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View yesTv = view.findViewById(R.id.yes_tv);
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input keeps the dialog open and shows a toast.
                // Otherwise the untrimmed text is sent as the reason and the dialog closes.
                if (reson_et.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "请输入退款理由。", Toast.LENGTH_SHORT).show();
                } else {
                    drawBack(position, reson_et.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        /**
         * 设置dialog大小
         */
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        params.width = (int) (display.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        dialogWindow.setAttributes(params);

        dialog.show();
    }

    /**
     * 取消订单
     */
    private void showCancelOrderDialog(final int position) {
        // The cancel dialog cannot be dismissed by the back key or by touching outside it; yes
        // sends the cancel request before closing.
        View view = View.inflate(getActivity(), R.layout.dialog_cancel_order, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        View noTv = view.findViewById(R.id.no_tv);
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View yesTv = view.findViewById(R.id.yes_tv);
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(position);
                dialog.dismiss();
            }
        });


        /**
         * 设置dialog大小
         */
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        params.width = (int) (display.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        dialogWindow.setAttributes(params);

        dialog.show();
    }

    @Override
    public void rightClick(final int position, String status) {
        // The model is read before checking status because its fields fill the payment extras.
        OrderModel model = orderAdapter.getItem(position);
        if (status.equals("1")) {//待支付 支付订单
            // The payment screen opens only when the order's getCreateDate value is later than the
            // current time in milliseconds. Otherwise, and for any status other than "1", the tap
            // does nothing.
            if (model.getCreateDate() > System.currentTimeMillis()) {//在有效期内 可支付
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("content", model.getName());
                intent.putExtra("totalFee", model.getTotleFee());
                // orderNumber and orderId both carry the order id, the first as a number and the
                // second as a string.
                intent.putExtra("orderNumber", model.getId());
                intent.putExtra("time", model.getCreateDate());
                intent.putExtra("orderId", model.getId() + "");
                intent.putExtra("youhui", model.getFavorablePrice());
                intent.putExtra("signType", model.getSignType());
                intent.putExtra("courseEndDate", model.getCourseEndDate());
                intent.putExtra("courseName", model.getName());
                // A classType of 0 sends "outsideSchool" as the source, and any other value sends
                // "classCenter".
                if (model.getClassType() == 0) {
                    intent.putExtra("source", "outsideSchool");
                } else {
                    intent.putExtra("source", "classCenter");
                }
                startActivity(intent);
            }
        }

    }

    @Override
    public void loadMore() {
        // page is raised before the load so startLoad asks for the next page; if that load fails,
        // the callbacks lower it again.
        page++;
        isRefresh = false;
        startLoad();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the list cannot scroll further up, as decided by the
        // library's default check on listView.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Paging is reset and the list emptied before loading, so the reply replaces the old rows
        // instead of adding to them.
        page = 1;
        isRefresh = true;
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
        startLoad();
    }

    /**
     * Stores status in the arguments bundle, which onActivityCreated reads back, so the value is
     * kept when the system recreates the fragment.
     */
    public static ChildOrderFragment newInstance(String status) {

        Bundle args = new Bundle();
        args.putString("status", status);
        ChildOrderFragment fragment = new ChildOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 删除订单
     */
    private void cancelOrder(final int position) {
        // Sends the order id as a string together with the student id. On success, every order tab
        // reloads through the RefreshOrderModel event rather than removing the row here.
        RetrofitFactory.getJsonRequestInstance()
                .delOrder(orderAdapter.getItem(position).getId() + "",
                        orderAdapter.getItem(position).getStudentId())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(getActivity()))
                .subscribe(new RequestCallback<JsonBaseResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        toastMessage("取消订单成功");
                        EventBus.getDefault().post(new RefreshOrderModel());
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage(R.string.error_msg);
                    }
                });

    }

    /**
     * 退款
     */
    private void refund(int position) {
        // A null school id is replaced with "0" on the model itself, so the request gets "0" and
        // the row keeps that value until the next reload.
        if (orderAdapter.getItem(position).getSchoolId() == null) {
            orderAdapter.getItem(position).setSchoolId("0");
        }
        RetrofitFactory.getJsonRequestInstance()
                .refound(orderAdapter.getItem(position).getId() + "", orderAdapter.getItem(position).getSchoolId(),
                        orderAdapter.getItem(position).getClassType())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(getActivity()))
                .subscribe(new RequestCallback<JsonBaseResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        toastMessage("退款成功");
                        EventBus.getDefault().post(new RefreshOrderModel());
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    /**
     * 退款理由
     */
    private void drawBack(int position, String content) {
        // Sends the order id, its total fee and the reason text from the dialog; on success, all
        // tabs reload through the event.
        RetrofitFactory.getJsonRequestInstance()
                .drawBack(orderAdapter.getItem(position).getId() + "", orderAdapter.getItem(position).getTotleFee(), content)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(getActivity()))
                .subscribe(new RequestCallback<JsonBaseResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        toastMessage("申请成功");
                        EventBus.getDefault().post(new RefreshOrderModel());
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onCreate, so a destroyed fragment no
        // longer receives refresh events.
        EventBus.getDefault().unregister(this);
    }
}
