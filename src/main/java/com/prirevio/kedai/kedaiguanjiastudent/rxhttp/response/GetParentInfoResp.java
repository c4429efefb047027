/*
 * Binds "data" to UserModel entries from the uinfo package, not from the model package that the
 * other replies here use.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 父母信息及其孩子信息
 */

public class GetParentInfoResp extends ResponseResult {


    @SerializedName("data")
    public List<UserModel> getuserInfoData;
}
