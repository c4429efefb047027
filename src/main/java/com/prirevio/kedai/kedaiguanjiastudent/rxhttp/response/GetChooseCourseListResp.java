/*
 * ResponseResult subclass that maps the "data" array to a list of ChooseCourseContainTimeModel;
 * the hierarchy adapter in buildGson() covers it too.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.ChooseCourseContainTimeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetChooseCourseListResp extends ResponseResult {

    @SerializedName("data")
    public List<ChooseCourseContainTimeModel> getChooseCourseData;


}
