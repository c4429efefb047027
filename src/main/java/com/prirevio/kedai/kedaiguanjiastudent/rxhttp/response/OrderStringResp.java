/*
 * Response whose JSON "data" array is a plain list of strings, bound by Gson.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderStringResp extends ResponseResult {

    @SerializedName("data")
    public List<String> getUserIcon ;
}
