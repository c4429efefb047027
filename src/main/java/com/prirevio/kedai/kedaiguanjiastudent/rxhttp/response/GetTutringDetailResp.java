/*
 * Tutoring order detail response; Gson turns its JSON "data" array into a list of
 * TutoringDetailModel.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.TutoringDetailModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 实体类(学生订单详情)
 */
public class GetTutringDetailResp extends ResponseResult {
    @SerializedName("data")
    public List<TutoringDetailModel> getTutoringDetailModelData ;
}
