/*
 * Gson deserializer that turns a response envelope into a JsonBaseResp: it copies the integer
 * "code" and the string "msg", then keeps "data" as raw text rather than mapping it to a model.
 * Arrays and objects are written back out as compact JSON, so a caller can parse the payload later
 * into whatever type it needs.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp;

import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.JsonBaseResp;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonResultDeserializer implements JsonDeserializer<JsonBaseResp> {

    @Override
    public JsonBaseResp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonBaseResp jsonBaseResp = new JsonBaseResp();
        JsonObject jsonObject=json.getAsJsonObject();
        // Both "code" and "msg" must be present: JsonObject.get returns null for an absent key, so
        // getAsInt or getAsString would then throw a NullPointerException.
        jsonBaseResp.setCode(jsonObject.get("code").getAsInt());
        jsonBaseResp.setMessage( jsonObject.get("msg").getAsString());
        // Without a "data" key, or with a JSON null there, the JSON string is never set on the result.
        if(jsonObject.has("data")){
            JsonElement elem=jsonObject.get("data");
            if(elem.isJsonArray()){
                jsonBaseResp.setJsonString(elem.getAsJsonArray().toString());
            }else if(elem.isJsonObject()){
                jsonBaseResp.setJsonString(elem.getAsJsonObject().toString());
            }else if(!elem.isJsonNull()){
                // Primitives are stored in their string form, so a data value of 5 becomes "5",
                // and a JSON string is stored without its quotes.
                jsonBaseResp.setJsonString(elem.getAsString());
            }
        }
        return jsonBaseResp;
    }
}
