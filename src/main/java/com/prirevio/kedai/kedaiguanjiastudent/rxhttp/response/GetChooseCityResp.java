/*
 * Reply type whose "data" array is parsed into ChooseCityModel items alongside the fields
 * inherited from ResponseResult.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.ChooseCityModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetChooseCityResp extends ResponseResult {

    @SerializedName("data")
    public List<ChooseCityModel> getChooseCityData;
}
