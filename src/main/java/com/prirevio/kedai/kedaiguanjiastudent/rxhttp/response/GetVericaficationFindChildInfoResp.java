/*
 * Child lookup response; Gson binds the JSON "data" array to a list of VerificationFindChildModel
 * results.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 孩子查询
 */
public class GetVericaficationFindChildInfoResp extends ResponseResult {

    @SerializedName("data")
    public List<VerificationFindChildModel> getInfoData ;
}
