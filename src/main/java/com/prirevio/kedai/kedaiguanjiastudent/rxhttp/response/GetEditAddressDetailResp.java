/*
 * Binds "data" to a list of UserAddressModel; because it extends ResponseResult, buildGson()'s
 * hierarchy adapter applies to it.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.UserAddressModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 编辑地址详情
 */

public class GetEditAddressDetailResp extends ResponseResult {

    @SerializedName("data")
    public List<UserAddressModel> getEditAddressDetailData;
}
