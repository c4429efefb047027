/*
 * Binds "data" to FillOrderModel items; GetAddOrderResp uses the same field name but holds
 * AddOrderModel instead.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.FillOrderModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 填写订单
 */

public class GetFillOrderResp extends ResponseResult {


    @SerializedName("data")
    public List<FillOrderModel> getFillOrderData;
}
