/*
 * Detail response for a training institution; Gson binds the JSON "data" array to
 * StudyTrainingMechanismDetailModel entries, and the rest comes from ResponseResult.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.StudyTrainingMechanismDetailModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 实体类(school function)
 * 去机构学习详情
 */
public class GetStudyTrainingMechanismDetailResp extends ResponseResult {
    @SerializedName("data")
    public List<StudyTrainingMechanismDetailModel> getStudyTrainingMechanismDetailData;
}
