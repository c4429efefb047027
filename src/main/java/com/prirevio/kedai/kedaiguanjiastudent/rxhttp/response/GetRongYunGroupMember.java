/*
 * Reply whose "data" array maps to RongYunGroupMemberParentModel entries; unlike the other classes
 * here, its name has no Resp suffix.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.RongYunGroupMemberParentModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRongYunGroupMember extends ResponseResult {

    @SerializedName("data")
    public List<RongYunGroupMemberParentModel> getGroupMemberModelList;
}
