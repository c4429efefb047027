/*
 * Binds the "data" array to NearCatogeryModel items through @SerializedName, since the field has a
 * different name.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.NearCatogeryModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 根据id查找到，上课地址分类列表
 */

public class GetNearCategoryResp extends ResponseResult {
    @SerializedName("data")
    public List<NearCatogeryModel> getNearCatogeryData;
}
