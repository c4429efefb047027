/*
 * Chat user information response: Gson maps the JSON "data" array into a list of
 * RongyunUserInfoModel entries.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.RongyunUserInfoModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 返回融云用户信息
 */
public class GetRongyunUserInfoResp extends ResponseResult {
    @SerializedName("data")
    public List<RongyunUserInfoModel> getRongyunUserInfoData;
}
