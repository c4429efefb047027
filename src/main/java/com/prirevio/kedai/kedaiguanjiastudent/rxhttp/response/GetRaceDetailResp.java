/*
 * ResponseResult subclass that reads the "data" array into RaceDetailModel items through its
 * annotated field.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.RaceDetailModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRaceDetailResp extends ResponseResult {

    @SerializedName("data")
    public List<RaceDetailModel> getRaceDetailModelData;
}
