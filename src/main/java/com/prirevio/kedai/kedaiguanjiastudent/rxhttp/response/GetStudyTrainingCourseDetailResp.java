/*
 * Course detail response; Gson reads the JSON "data" array into StudyTrainingCourseDetailModel
 * objects, with everything else inherited from ResponseResult.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.StudyTrainingCourseDetailModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课程详情
 */
public class GetStudyTrainingCourseDetailResp extends ResponseResult {

    @SerializedName("data")
    public List<StudyTrainingCourseDetailModel> getStudyTrainingCourseDetailData;
}
