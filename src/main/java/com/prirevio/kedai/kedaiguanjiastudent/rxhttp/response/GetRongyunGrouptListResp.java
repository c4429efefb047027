/*
 * Response for the chat group list; Gson binds the JSON "data" array to a list of
 * RongyunGroupModel entries.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.RongyunGroupModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRongyunGrouptListResp extends ResponseResult {
    @SerializedName("data")
    public List<RongyunGroupModel> getRongYunGroupModelList ;
}
