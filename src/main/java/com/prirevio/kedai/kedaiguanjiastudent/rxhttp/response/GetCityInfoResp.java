/*
 * Holds the "data" array as CityInfoModel items, while GetCityInfoListResp reads that key as
 * CityAllModel.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.CityInfoModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页出行服务搜索城市
 */

public class GetCityInfoResp extends ResponseResult {

    @SerializedName("data")
    public List<CityInfoModel> getCityInfoData;
}
