/*
 * Reads a text file from the app's assets as UTF-8 into one string. On failure the stack trace is
 * printed.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 读取 assets 下的 json 文件，读不到时返回 ""。
 */
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so the lines are joined without them. JSON stays
                // valid because its line breaks are only whitespace.
                sb.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }
}
