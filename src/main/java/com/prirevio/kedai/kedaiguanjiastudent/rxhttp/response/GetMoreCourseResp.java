/*
 * Reads "data" into HomeFragmentCourseModel items; it is one of many ResponseResult subclasses
 * that differ only in element type and field name.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.HomeFragmentCourseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 发现页获取课程的异步请求
 */

public class GetMoreCourseResp extends ResponseResult {

    @SerializedName("data")
    public List<HomeFragmentCourseModel> getCourseMoreData;
}
