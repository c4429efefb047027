/*
 * Holds the "data" array as MyCollectionModel entries, parsed with the ResponseResult hierarchy
 * adapter from buildGson().
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.MyCollectionModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 我的收藏
 */

public class GetMyCollectionResp extends ResponseResult {

    @SerializedName("data")
    public List<MyCollectionModel> geMyCollectionData;
}
