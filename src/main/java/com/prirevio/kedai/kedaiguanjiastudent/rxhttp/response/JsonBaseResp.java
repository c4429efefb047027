/*
 * Plain mutable response holder with setters, filled field by field rather than by reflection. Its
 * code and message come straight from the reply, and data is kept as unparsed JSON text for the
 * caller to parse later.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response;

/**
 * 由 JsonResultDeserializer 填充：code、msg，以及 data 的原始 JSON 文本。
 */
public class JsonBaseResp {

    private int code;
    private String msg;
    private String jsonString;

    public JsonBaseResp() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The message accessors read and write the field msg. The field name differs from the method
     * names.
     */
    public String getMessage() {
        return msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
