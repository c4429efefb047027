/*
 * Reply whose "data" array becomes a list of HomeBannerModel, parsed through
 * StringResultDeserializer when read via getInstance().
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.HomeBannerModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页里的banner数据
 */

public class GetHomeBannerDataResp extends ResponseResult {

    @SerializedName("data")
    public List<HomeBannerModel> geHomeBannerModel;
}
