/*
 * Reply carrying a list of ClassCourseStylePicture under "data"; the Java field name does not
 * match the key, so @SerializedName supplies it.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.ClassCourseStylePicture;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 拼装添加其他页面首页课程推荐切图
 */

public class GetCourseStylePicResp extends ResponseResult {

    @SerializedName("data")
    public List<ClassCourseStylePicture> getCourseStylelList;
}
