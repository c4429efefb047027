/*
 * Reply whose "data" key maps to a list of CourseDetailModel; as a ResponseResult subclass it is
 * parsed by StringResultDeserializer.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.CourseDetailModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCourseDetailResp extends ResponseResult {
    @SerializedName("data")
    public List<CourseDetailModel> getCourseDetailData;
}
