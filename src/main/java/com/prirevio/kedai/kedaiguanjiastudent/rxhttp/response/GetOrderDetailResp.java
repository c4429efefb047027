/*
 * The "data" array is a list of OrderDetailModel, read through this class's only field, which is
 * public and annotated.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.OrderDetailModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单详情数据解析
 */
public class GetOrderDetailResp extends ResponseResult {

    @SerializedName("data")
    public List<OrderDetailModel> getOrderDetail;
}
