/*
 * Avatar response: Gson binds the JSON "data" array to a list of UserIconModel.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.model.UserIconModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserIconResp extends ResponseResult {
    @SerializedName("data")
    public List<UserIconModel> getUserIcon ;
}
