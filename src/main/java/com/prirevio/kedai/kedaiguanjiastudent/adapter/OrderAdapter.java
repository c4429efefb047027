/*
 * Binds a list of OrderModel orders into ListView rows. Each row gets text fields for the order
 * and up to two action buttons whose labels and visibility depend on the order's status code.
 * Button clicks are not handled here. They go to the two callbacks given to the constructor, with
 * the row position and a status string, so the host screen decides what each action does. Rows are
 * recycled, so every bind rewrites the reused view's texts, visibilities and listeners.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.OrderModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.TimeUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<OrderModel> list;
    /**
     * Receives left-button clicks. It must be non-null whenever a left button can be tapped,
     * because onClick calls it without a check.
     */
    private OrderLeftCallBack orderLeftCallBack;
    /**
     * Receives right-button clicks. It is called without a null check, like the left callback.
     */
    private OrderRightCallBack orderRightCallBack;
    private String status;


    public OrderAdapter(Context context, List<OrderModel> list, OrderLeftCallBack orderLeftCallBack,
                        OrderRightCallBack orderRightCallBack, String status) {
        this.context = context;
        // The list is held by reference, so changes the caller makes to it appear the next time
        // rows are bound.
        this.list = list;
        this.orderLeftCallBack = orderLeftCallBack;
        this.orderRightCallBack = orderRightCallBack;
        this.status = status;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows and never asks getView for an
        // item.
        return list == null ? 0 : list.size();
    }

    @Override
    public OrderModel getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an order if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the ListView has no recycled view to hand back.
        // Otherwise the old row is reused and every field below is overwritten.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_listview, null);
        }
        final OrderModel model = getItem(position);

        TextView courseTv = AdapterUtils.getHolderItem(convertView, R.id.course_tv);
        TextView levelTv = AdapterUtils.getHolderItem(convertView, R.id.level_tv);
        TextView personNumTv = AdapterUtils.getHolderItem(convertView, R.id.person_num_tv);
        TextView gradeTv = AdapterUtils.getHolderItem(convertView, R.id.grade_tv);
        TextView priceTv = AdapterUtils.getHolderItem(convertView, R.id.price_tv);
        TextView timeTv = AdapterUtils.getHolderItem(convertView, R.id.time_tv);
        TextView nameTv = AdapterUtils.getHolderItem(convertView, R.id.name_tv);
        TextView statusLeft = AdapterUtils.getHolderItem(convertView, R.id.status_left);
        TextView statusRight = AdapterUtils.getHolderItem(convertView, R.id.status_right);


        // orderDate must be a decimal number string. It is parsed to a long and formatted by
        // TimeUtils.timedate, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        timeTv.setText(TimeUtils.timedate(Long.parseLong(model.getOrderDate())));
        nameTv.setText(model.getStudentName());
        courseTv.setText(model.getName());
        levelTv.setText(model.getLevelName());
        priceTv.setText("¥" + model.getTotleFee());

        gradeTv.setText(model.getGrades());
        // Shows enrolled count over capacity: haveCount 3 and peopleNumber 10 give "3/10人". The
        // count is hidden when classType is 0.
        personNumTv.setText(model.getHaveCount() + "/" + model.getPeopleNumber() + "人");
        if (model.getClassType() == 0) {
            personNumTv.setVisibility(View.GONE);
        } else {
            personNumTv.setVisibility(View.VISIBLE);
        }

        // Each branch sets both buttons' visibility because the view may come from an order in
        // another state. A status outside "1" to "5" leaves both buttons as they were.
        // getOrderStatus() must not be null, or equals throws NullPointerException.
        if (model.getOrderStatus().equals("1")) {              // 待支付
            statusLeft.setVisibility(View.VISIBLE);
            statusRight.setVisibility(View.VISIBLE);
            statusLeft.setText("取消订单");
            // An unpaid order offers payment while createDate is at or after
            // System.currentTimeMillis(), and otherwise shows the expired label.
            if (model.getCreateDate() >= System.currentTimeMillis()) {
                statusRight.setText("立即付款");
            } else {
                statusRight.setText("已过期");
            }
        } else if (model.getOrderStatus().equals("2")) {    //  已支付
            // Paid orders with classType 0 hide the left button, and every other class type shows
            // it.
            if (model.getClassType() == 0) {               //  单项不能
                statusLeft.setVisibility(View.GONE);
            } else {
                statusLeft.setVisibility(View.VISIBLE);   //可以退款
            }
            // Once the course end date is at or before now, the left label becomes the
            // apply-for-refund text. Before that it reads as a plain refund.
            if (model.getCourseEndDate() <= System.currentTimeMillis()) {
                statusLeft.setText("申请退款");
            } else {
                statusLeft.setText("退款");
            }
            statusRight.setText("已付款");
            statusRight.setVisibility(View.VISIBLE);
        } else if (model.getOrderStatus().equals("3")) {            // 待退款
            statusRight.setVisibility(View.VISIBLE);
            statusLeft.setVisibility(View.INVISIBLE);
            statusRight.setText("待退款");
        } else if (model.getOrderStatus().equals("4")) {            // 已取消
            statusRight.setVisibility(View.VISIBLE);
            statusLeft.setVisibility(View.INVISIBLE);
            statusRight.setText("已取消");
        } else if (model.getOrderStatus().equals("5")) {            // 已退款
            statusRight.setVisibility(View.VISIBLE);
            statusLeft.setVisibility(View.INVISIBLE);
            statusRight.setText("已退款");
        }


        // Listeners are reattached on every bind so the captured model and position match the
        // order now shown, not the one the recycled view held before.
        statusLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paid order whose course has ended reports "wait" instead of "2", so the
                // callback can tell a refund application from an ordinary refund. Every other case
                // passes the raw status.
                if (model.getCourseEndDate() <= System.currentTimeMillis()
                        && model.getOrderStatus().equals("2")) {
                    orderLeftCallBack.leftClick(position, "wait");
                } else {
                    orderLeftCallBack.leftClick(position, model.getOrderStatus());
                }
            }
        });
        statusRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes the raw status. The right button stays clickable even when it only
                // shows a state such as expired or cancelled, so the callback must check the
                // status.
                orderRightCallBack.rightClick(position, model.getOrderStatus());
            }
        });
        return convertView;
    }

    /**
     * Implemented by the host screen. pos indexes the list given to the constructor.
     */
    public interface OrderLeftCallBack {
        void leftClick(int pos, String status);
    }

    public interface OrderRightCallBack {
        void rightClick(int pos, String status);
    }
}
