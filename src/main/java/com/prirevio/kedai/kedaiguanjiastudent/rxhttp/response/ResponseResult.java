/*
 * Read-only base of the typed responses. Gson fills the private fields by name, so the JSON key
 * "msg" lands in msg even though the accessor is getMessage().
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

/**
 * 接口返回的公共部分：{"code":1,"msg":"...","data":[...]}，data 由各子类声明。
 */
public class ResponseResult {

    private int code;
    private String msg;

    public ResponseResult() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }
}
