/*
 * Wraps the "data" array of a ResponseResult reply as a list of VerificationFindChildModel.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetChildInfoResp extends ResponseResult {

    /**
     * The field name differs from the JSON key, so this annotation does the binding.
     */
    @SerializedName("data")
    public List<VerificationFindChildModel> getChildInfoData;
}
