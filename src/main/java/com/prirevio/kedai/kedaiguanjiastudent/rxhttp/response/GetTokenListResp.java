/*
 * Chat token response; the JSON "data" array becomes TokenModel entries, and MainActivity.getToken
 * uses only the first of them.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.TokenModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 实体类(RongYun)
 * 获取token
 */
public class GetTokenListResp extends ResponseResult {
    @SerializedName("data")
    public List<TokenModel> getTokenModelList ;
}
