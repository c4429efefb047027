/*
 * ResponseResult subclass that reads "data" into a list of CourseStyleDetailModel through the
 * annotation on its only field.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.CourseStyleDetailModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCourseStyleDetailResp extends ResponseResult {

    @SerializedName("data")
    public List<CourseStyleDetailModel> getCourseStyleDetailData;
}
