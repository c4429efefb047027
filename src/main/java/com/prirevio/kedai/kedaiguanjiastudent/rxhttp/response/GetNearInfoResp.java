/*
 * Reply whose "data" array maps to a list of NearByModel on a ResponseResult base.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.NearByModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNearInfoResp extends ResponseResult {

    @SerializedName("data")
    public List<NearByModel> getNearByData;
}
