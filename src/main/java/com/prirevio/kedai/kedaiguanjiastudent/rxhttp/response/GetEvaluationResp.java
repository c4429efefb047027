/*
 * The "data" array maps to EvaluationModel entries through @SerializedName on a field with a
 * different name.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.EvaluationModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取课程评价数据列表
 */

public class GetEvaluationResp extends ResponseResult {

    @SerializedName("data")
    public List<EvaluationModel> getEvaluationData;
}
