/*
 * The "data" array maps to OrderModel entries, parsed through StringResultDeserializer when read
 * via getInstance().
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.OrderModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单列表数据解析
 */
public class GetOrderListResp extends ResponseResult {

    @SerializedName("data")
    public List<OrderModel> getOrderListData;
}
