/*
 * ResponseResult subclass that reads the "data" array as ExaminationDetailModel entries, parsed
 * through the adapter registered in buildGson().
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.ExaminationDetailModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 晨练考核
 */

public class GetExaminationDetailResp extends ResponseResult {

    @SerializedName("data")
    public List<ExaminationDetailModel> getExaminationDetailModelData;
}
