/*
 * Reply carrying a list of BannerListModel under the "data" key, parsed by the ResponseResult
 * hierarchy adapter from buildGson().
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.BannerListModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页banner
 */

public class GetBannerListResp extends ResponseResult {

    @SerializedName("data")
    public List<BannerListModel> getBannerListData;
}
