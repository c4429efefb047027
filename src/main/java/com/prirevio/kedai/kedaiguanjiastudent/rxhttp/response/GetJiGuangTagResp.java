/*
 * ResponseResult subclass whose "data" array is read as JiGuangTagModel entries through the
 * annotated field below.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.JiGuangTagModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * json解析获取极光推送标签，返回值
 */

public class GetJiGuangTagResp extends ResponseResult {

    @SerializedName("data")
    public List<JiGuangTagModel> getTagData;
}
