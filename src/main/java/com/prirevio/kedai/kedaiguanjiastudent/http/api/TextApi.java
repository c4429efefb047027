/*
 * Binds an HttpAPI whose result type is String to one fixed endpoint URL, which it hands to the
 * superclass constructor.
 */
package com.prirevio.kedai.kedaiguanjiastudent.http.api;

import com.prirevio.kedai.kedaiguanjiastudent.http.HttpAPI;

import org.json.JSONObject;

public class TextApi extends HttpAPI<String> {
    public TextApi() {
        super("http://203.0.113.10:81/ycb");

    }

    @Override
    protected String parseJson(JSONObject json) throws Exception {
        return null;
    }
}
