/*
 * Reads the "data" array into CourseStyleModel items, with the remaining result fields inherited
 * from ResponseResult.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.CourseStyleModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCourseStyleResp extends ResponseResult {

    @SerializedName("data")
    public List<CourseStyleModel> geCourseStyleList;
}
