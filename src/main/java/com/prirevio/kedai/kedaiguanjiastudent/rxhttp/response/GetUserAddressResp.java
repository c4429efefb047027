/*
 * User address response; Gson fills the list of UserAddressModel from the JSON "data" array.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.UserAddressModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 实体类(my page)
 * 地址返回
 */
public class GetUserAddressResp extends ResponseResult {
    @SerializedName("data")
    public List<UserAddressModel> getUserAddressData ;
}
