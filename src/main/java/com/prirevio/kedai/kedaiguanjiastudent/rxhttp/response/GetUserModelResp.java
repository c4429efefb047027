/*
 * Login response; MainActivity.checkLoad reads the first UserModel of this "data" list as the
 * signed-in user.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserModelResp extends ResponseResult {

    @SerializedName("data")
    public List<UserModel> getUserModelData;

}
