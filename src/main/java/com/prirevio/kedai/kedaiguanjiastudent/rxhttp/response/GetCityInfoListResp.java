/*
 * Holds the "data" array as CityAllModel items; GetCityInfoResp reads the same key as
 * CityInfoModel instead.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.CityAllModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页出行服务搜索城市
 */

public class GetCityInfoListResp extends ResponseResult {

    @SerializedName("data")
    public List<CityAllModel> getCityInfoListData;
}
