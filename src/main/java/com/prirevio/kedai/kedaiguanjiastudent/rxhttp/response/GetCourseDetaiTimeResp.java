/*
 * Binds the "data" array of a ResponseResult reply to a list of CourseDetailTimeModel entries,
 * parsed through StringResultDeserializer.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.CourseDetailTimeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCourseDetaiTimeResp extends ResponseResult {

    @SerializedName("data")
    public List<CourseDetailTimeModel> getCourseDetailTimeData;
}
