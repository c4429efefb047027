/*
 * Gson deserializer for every ResponseResult type. It strips a "data" member that is not a JSON
 * array before the reply is mapped onto the requested response class, so a failed reply still
 * parses and keeps its code and msg. The JsonObject passed in is modified in place.
 */
package com.prirevio.kedai.kedaiguanjiastudent.rxhttp;

import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.ResponseResult;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 把返回结果解析成具体的响应类（typeOfT）。失败时 data 可能是 ""、null 或对象，
 * 这时丢掉 data，列表留空，让 msg 能送到 onRequestFailed。
 */
public class StringResultDeserializer implements JsonDeserializer<ResponseResult> {

    /**
     * A plain Gson with no custom adapters registered. Parsing with it fills the subclass fields
     * by reflection and never routes back into this deserializer.
     */
    private final Gson gson = new Gson();

    @Override
    public ResponseResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // Covers "data" given as "", null or an object, since none of these is an array. For
        // example, {"code":0,"msg":"x","data":""} becomes {"code":0,"msg":"x"}. An array value is
        // kept as is. getAsJsonObject throws if the reply is not a JSON object at all.
        if (jsonObject.has("data") && !jsonObject.get("data").isJsonArray()) {
            jsonObject.remove("data");
        }
        // Without "data", the subclass's list field keeps whatever default that class gives it.
        return gson.fromJson(jsonObject, typeOfT);
    }
}
