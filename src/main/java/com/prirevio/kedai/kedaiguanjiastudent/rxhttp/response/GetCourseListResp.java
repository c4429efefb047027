/*
 * Maps the "data" array to CourseModel items; the field name and the JSON key differ, hence
 * @SerializedName.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.CourseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCourseListResp extends ResponseResult {

    @SerializedName("data")
    public List<CourseModel> getCourseModelData;

}
