/*
 * Maps the "data" array onto a list of HomeMechanismModel, on top of the fields inherited from
 * ResponseResult.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.HomeMechanismModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页推广信息
 */

public class GetHomeListResp extends ResponseResult {

    @SerializedName("data")
    public List<HomeMechanismModel> getHomeBannerListData;

}
