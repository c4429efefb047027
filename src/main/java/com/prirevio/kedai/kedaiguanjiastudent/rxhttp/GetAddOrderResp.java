/*
 * Gson response shape whose JSON "data" array fills getFillOrderData as a list of AddOrderModel,
 * next to the fields inherited from ResponseResult, such as the code RequestCallback checks.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp;

import com.prirevio.kedai.kedaiguanjiastudent.model.AddOrderModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAddOrderResp extends ResponseResult {
    @SerializedName("data")
    public  List<AddOrderModel> getFillOrderData;
}
